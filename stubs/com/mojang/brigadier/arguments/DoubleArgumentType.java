// Stand-in for Brigadier's DoubleArgumentType: a double argument limited to min..max.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    /**
     * Takes one whole token, where Brigadier reads from a StringReader; a leading '+' passes here,
     * though Brigadier's reader does not count '+' as a number character.
     */
    @Override
    public Double parse(String token) throws CommandSyntaxException {
        // Only digits, '.' and a sign are number characters, so "1e3", "NaN" or "Infinity" are not numbers.
        if (token.isEmpty() || !token.matches("[-+]?[0-9.]+")) {
            throw new CommandSyntaxException("Expected double");
        }
        double value;
        try {
            value = Double.parseDouble(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + token + "'");
        }
        if (value < minimum) {
            throw new CommandSyntaxException("Double must not be less than " + minimum + ", found " + value);
        }
        if (value > maximum) {
            throw new CommandSyntaxException("Double must not be more than " + maximum + ", found " + value);
        }
        return value;
    }
}

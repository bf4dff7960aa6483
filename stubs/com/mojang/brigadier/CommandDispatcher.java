// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a typed line and runs it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Unlike Brigadier's dispatcher, which reads the line with a StringReader, this one splits it on
 * runs of whitespace, so no quoted string or greedy argument can span several words.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Builds the literal and adds it under the root. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs one command line (a leading "/" is ignored) and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input == null ? "" : input.trim();
        // Brigadier itself does not strip a leading slash; Minecraft's command handling does that
        // before dispatching.
        if (line.startsWith("/")) {
            line = line.substring(1).trim();
        }
        if (line.isEmpty()) {
            throw unknown(line);
        }
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        for (String token : line.split("\\s+")) {
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                if (child instanceof LiteralCommandNode && child.getName().equals(token)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                        try {
                            arguments.put(child.getName(), argument.getType().parse(token));
                            next = child;
                            break;
                        } catch (CommandSyntaxException e) {
                            if (argumentError == null) {
                                argumentError = e;
                            }
                        }
                    }
                }
            }
            if (next == null) {
                throw argumentError != null ? argumentError : unknown(line);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw unknown(line);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String line) {
        return new CommandSyntaxException("Unknown or incomplete command: " + line);
    }
}

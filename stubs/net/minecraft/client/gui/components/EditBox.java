// Stand-in for Minecraft's EditBox: a one-line text field that types at the end, with a filter and a responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;
    private int textColor = 0xE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            change(value.substring(0, maxLength));
        }
    }

    /** Replaces the text if the filter accepts it (cut to the max length); otherwise the value stays. */
    public void setValue(String text) {
        if (filter.test(text)) {
            change(text.length() > maxLength ? text.substring(0, maxLength) : text);
        }
    }

    public String getValue() {
        return value;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Types the text at the end; nothing happens if the result is too long or the filter refuses it. */
    public void insertText(String typed) {
        String candidate = value + typed;
        if (candidate.length() <= maxLength && filter.test(candidate)) {
            change(candidate);
        }
    }

    /** Types one character while the box is visible and active; returns whether the box took the key. */
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !active || Character.isISOControl(c)) {
            return false;
        }
        insertText(Character.toString(c));
        return true;
    }

    /** Removes the last count characters (the sign is ignored), if the filter accepts what is left. */
    public void deleteChars(int count) {
        int keep = Math.max(0, value.length() - Math.abs(count));
        String candidate = value.substring(0, keep);
        if (filter.test(candidate)) {
            change(candidate);
        }
    }

    private void change(String newValue) {
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            if (responder != null) {
                responder.accept(newValue);
            }
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.drawString(font, font.plainSubstrByWidth(value, width - 8), x + 4, y + (height - 8) / 2, textColor);
    }
}

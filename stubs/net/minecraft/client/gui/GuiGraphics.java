// Stand-in for Minecraft's GuiGraphics: draws boxes and text into a headless ARGB image.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private static java.awt.Font awtFont;
    private final BufferedImage image;

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() {
        return image;
    }

    /** Blends the colour over the rectangle; an alpha byte of 0 counts as fully opaque. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        int left = Math.max(0, Math.min(x1, x2)), right = Math.min(image.getWidth(), Math.max(x1, x2));
        int top = Math.max(0, Math.min(y1, y2)), bottom = Math.min(image.getHeight(), Math.max(y1, y2));
        // The game's fill keeps an alpha of 0 as it is, so such a colour draws nothing there.
        int sa = opaqueIfZero(color) >>> 24;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                image.setRGB(x, y, blend(image.getRGB(x, y), color, sa));
            }
        }
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(awtFont(g));
            // The game's Font makes any alpha below 4 opaque, not only an alpha of 0.
            int argb = opaqueIfZero(color);
            // A darker copy one pixel down-right, like the game's text shadow.
            g.setColor(new java.awt.Color((argb & 0xFCFCFC) >> 2 | (argb & 0xFF000000), true));
            g.drawString(text, x + 1, y + 9);
            g.setColor(new java.awt.Color(argb, true));
            g.drawString(text, x, y + 8);
        } finally {
            g.dispose();
        }
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void savePng(Path path) {
        try {
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            ImageIO.write(image, "png", path.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int opaqueIfZero(int color) {
        return (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
    }

    private static int blend(int dst, int src, int sa) {
        int da = dst >>> 24;
        int outA = sa + da * (255 - sa) / 255;
        if (outA == 0) {
            return 0;
        }
        int result = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = (src >> shift) & 0xFF, d = (dst >> shift) & 0xFF;
            int c = (s * sa + d * da * (255 - sa) / 255) / outA;
            result |= Math.min(255, c) << shift;
        }
        return result;
    }

    /** java.awt's monospaced font, sized so one character is about 6 pixels wide. */
    private static synchronized java.awt.Font awtFont(Graphics2D g) {
        if (awtFont == null) {
            java.awt.Font base = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
            int advance = Math.max(1, g.getFontMetrics(base).charWidth('M'));
            awtFont = base.deriveFont(10.0F * Font.CHAR_WIDTH / advance);
        }
        return awtFont;
    }
}

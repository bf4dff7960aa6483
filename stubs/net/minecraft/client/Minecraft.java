// Stand-in for Minecraft's client singleton: holds the open screen, the window size and the font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Screen screen;
    public int windowWidth = 480;
    public int windowHeight = 270;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens the screen (initialised at the current window size), or closes the open one when null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, windowWidth, windowHeight);
        }
    }
}

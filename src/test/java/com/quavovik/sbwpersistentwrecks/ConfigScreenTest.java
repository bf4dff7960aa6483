/*
 * Tests saving from the config screen. A valid edit writes the config file and returns to the
 * parent screen, while an out-of-range value, or a save after the server configs are unloaded,
 * leaves the file as it was, keeps the screen open and shows red status text. Helpers find widgets
 * by caption and click just inside them. Red status text is found by rendering the screen into an
 * image and scanning its pixels.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.StandInServer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;

class ConfigScreenTest {
    @TempDir
    static Path run;
    static StandInServer server;
    /**
     * Shared parent screen for every edit; a successful save must make it the current screen
     * again.
     */
    static final Screen MODS = new Screen(Component.literal("Mods")) {
    };

    static AbstractWidget widget(Screen screen, String caption) {
        return screen.children().stream().filter(w -> w.getMessage().getString().equals(caption)).findFirst().orElseThrow();
    }

    static void click(Screen screen, String caption) {
        AbstractWidget button = widget(screen, caption);
        // Clicks two pixels inside the widget's top-left corner; the assertion fails the test if
        // the screen does not handle the click.
        assertTrue(screen.mouseClicked(button.getX() + 2, button.getY() + 2, 0));
    }

    /** Whether red status text is drawn in the status line above the Save & Done button. */
    static boolean redStatus(Screen screen) {
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.render(graphics, 0, 0, 0);
        // Scans the band from 48 to 37 pixels above the bottom, where the status line sits;
        // 0xFFFF5555 is the error red with full alpha.
        for (int y = screen.height - 48; y < screen.height - 36; y++) {
            for (int x = 0; x < screen.width; x++) {
                if (graphics.image().getRGB(x, y) == 0xFFFF5555) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the screen and types burnSeconds as Extended Burn Seconds. */
    static Screen edit(String burnSeconds) {
        Screen screen = server.openConfigScreen(MODS);
        EditBox burn = (EditBox) widget(screen, "Extended Burn Seconds");
        // The whole current value is cleared first, so the typed digits replace it instead of
        // being appended.
        burn.deleteChars(burn.getValue().length());
        burnSeconds.chars().forEach(c -> burn.charTyped((char) c, 0));
        return screen;
    }

    @Test
    void saveWritesTheFileAndInvalidOrUnloadedSavesKeepTheScreenOpen() throws Exception {
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, true, run, "");
        Path file = run.resolve(TestWorld.CONFIG);

        Screen screen = edit("15");
        AbstractWidget enabled = widget(screen, "On");
        click(screen, "On");
        // The toggle changes its caption in place, so the same widget object now reads Off.
        assertEquals("Off", enabled.getMessage().getString());
        click(screen, "Save & Done");
        assertSame(MODS, Minecraft.getInstance().screen);
        String saved = Files.readString(file);
        // The file keeps the burn time in seconds under its seconds key, so the 15 appears
        // unconverted.
        assertTrue(saved.contains("enabled = false") && saved.contains("extendedBurnDurationSeconds = 15"), saved);

        // 86401 is one more than 86400, the number of seconds in a day, and the test treats it as
        // out of range.
        Screen outOfRange = edit("86401");
        // Before the click the status line holds no red text, so any red seen afterwards comes
        // from the failed save.
        assertFalse(redStatus(outOfRange));
        click(outOfRange, "Save & Done");
        assertTrue(redStatus(outOfRange));
        assertSame(outOfRange, Minecraft.getInstance().screen);
        // The file must still hold exactly what the first save wrote.
        assertEquals(saved, Files.readString(file));

        Screen noWorld = edit("30");
        // With the server configs unloaded the save cannot be applied, even though 30 is itself a
        // valid value.
        ModConfig.unloadServerConfigs();
        click(noWorld, "Save & Done");
        assertTrue(redStatus(noWorld));
        assertSame(noWorld, Minecraft.getInstance().screen);
        assertEquals(saved, Files.readString(file));
    }
}

/*
 * Drives the mod's config screen through its typing filters and validation. Characters a field
 * can't hold are dropped, and an empty or oversized draft turns the text red and blocks Save &
 * Done. A save with only valid drafts returns to the parent screen and stores the values in the
 * live config.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.StandInServer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

class ConfigScreenRulesTest {
    /**
     * Text colour an edit box shows while its draft is invalid.
     */
    static final int ERROR = 0xFF5555;
    @TempDir
    static Path run;
    static StandInServer server;

    @BeforeAll
    static void start() {
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, true, run, "");
    }

    static EditBox firstBox(Screen screen) {
        return (EditBox) screen.children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
    }

    static void click(Screen screen, String caption) {
        AbstractWidget button = screen.children().stream().filter(w -> w.getMessage().getString().equals(caption)).findFirst().orElseThrow();
        screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0);
    }

    static void type(EditBox box, String keys) {
        keys.chars().forEach(c -> box.charTyped((char) c, 0));
    }

    @Test
    void draftsAreFilteredAndOnlyValidOnesSave() {
        Screen parent = new Screen(Component.literal("Mods")) {
        };
        Screen screen = server.openConfigScreen(parent);
        EditBox burnSeconds = firstBox(screen);
        type(burnSeconds, "a-");
        // The whole-number field rejects both the letter and the minus sign, so its default of
        // 2400 is left unchanged.
        assertEquals("2400", burnSeconds.getValue());
        burnSeconds.deleteChars(4);
        // Deleting all four digits leaves an empty draft, which is shown in the error colour and
        // keeps the screen open on save.
        assertEquals(ERROR, burnSeconds.getTextColor());
        click(screen, "Save & Done");
        assertSame(screen, Minecraft.getInstance().screen);
        // Eleven digits are far too large to accept, so the field is marked invalid again and
        // saving still fails.
        type(burnSeconds, "99999999999");
        assertEquals(ERROR, burnSeconds.getTextColor());
        click(screen, "Save & Done");
        assertSame(screen, Minecraft.getInstance().screen);
        // Clearing the eleven digits and typing 30 leaves a valid draft, which later saves as 600
        // ticks.
        burnSeconds.deleteChars(11);
        type(burnSeconds, "30");

        // Page 3 of General starts with the decimal "Danger Damage" (1.0).
        click(screen, ">");
        click(screen, ">");
        EditBox damage = firstBox(screen);
        damage.deleteChars(3);
        type(damage, "0,5.,");
        // The decimal field keeps the first comma as its separator and drops the later dot and
        // comma, leaving "0,5", which saves as 0.5 and is shown in normal white.
        assertEquals("0,5", damage.getValue());
        assertEquals(0xFFFFFF, damage.getTextColor());
        click(screen, "Save & Done");
        assertSame(parent, Minecraft.getInstance().screen);
        assertEquals(0.5, SbwpwPlatform.config().wreckDangerDamage());
        // The 30 seconds typed earlier are stored as 600 ticks: 30 × 20 ticks per second.
        assertEquals(600, SbwpwPlatform.config().extendedBurnDurationTicks());
    }
}

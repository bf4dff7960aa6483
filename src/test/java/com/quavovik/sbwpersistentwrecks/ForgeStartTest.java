/*
 * Runs the start-up checks shared with NeoForgeStartTest against the Forge loader.
 */
package com.quavovik.sbwpersistentwrecks;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.StandInServer;

class ForgeStartTest {
    @TempDir
    static Path run;

    @Test
    void startRegistersConfigItemParticlesCommandAndScreen() throws Exception {
        NeoForgeStartTest.assertStarted(StandInServer.Loader.FORGE, run);
    }
}

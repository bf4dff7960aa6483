/*
 * Checks that a detached turret wreck part is not discarded when its own lifetime ends while it is
 * still falling. Once it lands it stays at ground level, frozen with gravity off, invulnerable and
 * without motion.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.TurretWreckEntity;
import com.atsuishio.superbwarfare.init.ModEntities;

import host.StandInServer;

class DetachedPartTest {
    @TempDir
    static Path run;

    @Test
    void turretPartOutlivesItsLifetimeAndFreezesOnceSettled() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        TurretWreckEntity turret = new TurretWreckEntity(ModEntities.TURRET_WRECK, server.level);
        // Thrown high enough to be still falling when its own lifetime ends.
        turret.setPos(6, 400, 0);
        turret.setDeltaMovement(0.3, 0.2, 0);
        server.level.addFreshEntity(turret);
        // After exactly its lifetime the part must still be present, above ground and with gravity
        // on, so it is kept even before it settles.
        server.tick(TurretWreckEntity.LIFETIME);
        assertFalse(turret.isRemoved());
        assertTrue(turret.getY() > 0 && !turret.isNoGravity(), "still falling");

        // 200 more ticks let the part land and settle; a tick count past the lifetime shows it
        // kept existing through that time.
        server.tick(200);
        assertFalse(turret.isRemoved());
        assertTrue(turret.tickCount > TurretWreckEntity.LIFETIME);
        assertEquals(0, turret.getY());
        assertTrue(turret.isNoGravity() && turret.isInvulnerable());
        assertEquals(0, turret.getDeltaMovement().lengthSqr());
    }
}

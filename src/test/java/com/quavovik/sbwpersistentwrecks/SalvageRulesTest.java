/*
 * Uses the defuser on wrecks in one shared server. Sneaking while interacting prints a scan, and
 * its class line is read back; a plain interaction with a detached turret part starts a salvage
 * that removes the part and drops items. The server and player are static and set up once in
 * @BeforeAll, so the tests share chat history and entities, and the helpers read chat lines by
 * their position from the end.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.atsuishio.superbwarfare.entity.vehicle.TurretWreckEntity;
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModEntities;
import com.atsuishio.superbwarfare.init.ModItems;

import host.StandInServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class SalvageRulesTest {
    @TempDir
    static Path run;
    static StandInServer server;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        player = TestWorld.op(server);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEFUSER));
    }

    /**
     * Sneak is switched on only around this interaction, so later plain interactions salvage
     * instead of scanning. The class is the sixth line from the end, so exactly five scan lines
     * must follow it.
     */
    static String scannedClass(Entity wreck) {
        player.setShiftKeyDown(true);
        server.interact(player, InteractionHand.MAIN_HAND, wreck);
        player.setShiftKeyDown(false);
        List<String> texts = TestWorld.texts(player);
        return texts.get(texts.size() - 6);
    }

    @ParameterizedTest
    @CsvSource({"laser_tower_tank, 300, Weapon system", "ah_6_boat, 300, Aircraft", "odd_heavy, 800, Tank",
            "odd_mid, 500, Armored vehicle", "odd_small, 100, Light vehicle", "odd_other, 200, Vehicle"})
    void classFollowsNameOrderThenMaxHealth(String name, float maxHealth, String wreckClass) {
        // The entity type is built on the spot in the superbwarfare namespace with the row's name;
        // setting health to 0 makes the vehicle a wreck.
        VehicleEntity wreck = new VehicleEntity(new EntityType<>(new ResourceLocation("superbwarfare", name), 3, 2), server.level, maxHealth);
        wreck.setHealth(0);
        assertEquals(" - Class: " + wreckClass, scannedClass(wreck));
    }

    @Test
    void detachedPartGivesOnlyItsShortTableAsVanillaFallbacks() {
        // Five fresh parts go through the same checks, so the drop ranges are exercised more than
        // once.
        for (int i = 0; i < 5; i++) {
            TurretWreckEntity part = new TurretWreckEntity(ModEntities.TURRET_WRECK, server.level);
            server.level.addFreshEntity(part);
            server.tick();
            assertEquals(" - Class: Detached part", scannedClass(part));
            // Items already on the ground are discarded, so the later count covers only this
            // salvage.
            server.level.getAllEntities().stream().filter(ItemEntity.class::isInstance).forEach(Entity::discard);
            // This plain interaction starts the salvage; the part is still there after 79 ticks
            // and gone on the 80th.
            server.interact(player, InteractionHand.MAIN_HAND, part);
            server.tick(79);
            assertFalse(part.isRemoved());
            server.tick();
            assertTrue(part.isRemoved());
            int iron = 0, copper = 0, redstone = 0;
            for (Entity entity : server.level.getAllEntities()) {
                if (entity instanceof ItemEntity item) {
                    int count = item.getItem().getCount();
                    if (item.getItem().getItem() == Items.IRON_INGOT) {
                        iron += count;
                    } else if (item.getItem().getItem() == Items.COPPER_INGOT) {
                        copper += count;
                    } else {
                        assertEquals(Items.REDSTONE, item.getItem().getItem());
                        redstone += count;
                    }
                }
            }
            // Iron must be 1 to 3, and copper and redstone at most 2 each. The chat total must
            // equal their sum: for example 2 iron, 1 copper and 0 redstone give "Recovered 3
            // parts.".
            assertTrue(iron >= 1 && iron <= 3 && copper <= 2 && redstone <= 2, iron + " " + copper + " " + redstone);
            List<String> texts = TestWorld.texts(player);
            assertEquals("Salvaged destroyed vehicle wreck. Recovered " + (iron + copper + redstone) + " parts.", texts.get(texts.size() - 1));
        }
    }
}

/*
 * Registers the fire extinguisher item and lists it in the tools and utilities creative tab. It
 * also routes player events in which the held item is the extinguisher or the defuser and the
 * target passes SbwpwWreckRemover.canRemove. Interactions and attacks on such targets start a
 * spray, an inspection or a salvage, and sneaking with the defuser chooses inspection. register
 * must receive the mod event bus, so the item exists before the creative-tab listener calls
 * FIRE_EXTINGUISHER.get().
 */
package com.quavovik.sbwpersistentwrecks.forge;

import com.quavovik.sbwpersistentwrecks.SbwpwConstants;
import com.quavovik.sbwpersistentwrecks.SbwpwDefuserProgress;
import com.quavovik.sbwpersistentwrecks.SbwpwFireExtinguisherSpray;
import com.quavovik.sbwpersistentwrecks.SbwpwSbwItems;
import com.quavovik.sbwpersistentwrecks.SbwpwWreckInspector;
import com.quavovik.sbwpersistentwrecks.SbwpwWreckRemover;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ForgeSbwpwItems {
    /**
     * Entries added to this DeferredRegister become real registry entries only after register
     * attaches it to the mod bus.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
            Registries.ITEM,
            SbwpwConstants.MOD_ID
    );

    /**
     * stacksTo(1) keeps each extinguisher in its own slot.
     */
    private static final RegistryObject<Item> FIRE_EXTINGUISHER = ITEMS.register(
            "fire_extinguisher",
            () -> new ForgeFireExtinguisherItem(new Item.Properties().stacksTo(1))
    );

    private ForgeSbwpwItems() {
    }

    static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        modBus.addListener(ForgeSbwpwItems::onBuildCreativeTabs);
    }

    private static void onBuildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Every creative tab fires this event, so the key check limits the item to the tools and
        // utilities tab.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(FIRE_EXTINGUISHER.get());
        }
    }

    /**
     * The extinguisher is checked before the defuser. Either match cancels the event with SUCCESS,
     * so the target's own interaction does not run. Spray, inspection and salvage start only for a
     * ServerPlayer. With the defuser, sneaking selects inspection over removal.
     */
    static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (SbwpwSbwItems.isFireExtinguisher(event.getItemStack()) && SbwpwWreckRemover.canRemove(event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // startUsingItem runs on both the client and the server, before the ServerPlayer
            // check. The spray itself, however, starts only on the server.
            event.getEntity().startUsingItem(event.getHand());
            if (event.getEntity() instanceof ServerPlayer player) {
                SbwpwFireExtinguisherSpray.start(player, event.getHand());
            }
            return;
        }
        if (SbwpwSbwItems.isDefuser(event.getItemStack()) && SbwpwWreckRemover.canRemove(event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (event.getEntity() instanceof ServerPlayer player) {
                if (player.isShiftKeyDown()) {
                    SbwpwWreckInspector.inspect(player, event.getTarget());
                } else {
                    SbwpwDefuserProgress.start(player, event.getTarget(), event.getHand());
                }
            }
        }
    }

    /**
     * The attack event carries no hand, so only the main-hand item is checked. The extinguisher
     * always sprays. The defuser inspects only while the player sneaks; otherwise the attack proceeds
     * normally.
     */
    static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && SbwpwSbwItems.isFireExtinguisher(player.getMainHandItem())
                && SbwpwWreckRemover.canRemove(event.getTarget())) {
            event.setCanceled(true);
            player.startUsingItem(InteractionHand.MAIN_HAND);
            SbwpwFireExtinguisherSpray.start(player, InteractionHand.MAIN_HAND);
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player
                && player.isShiftKeyDown()
                && SbwpwSbwItems.isDefuser(player.getMainHandItem())
                && SbwpwWreckRemover.canRemove(event.getTarget())) {
            event.setCanceled(true);
            SbwpwWreckInspector.inspect(player, event.getTarget());
        }
    }

    /**
     * Handles a sneaking right-click with the defuser that is not aimed at an entity. It inspects
     * whatever the player looks at within 7.0 blocks. The event is cancelled only when
     * inspectLookedAt returns true, so otherwise normal item use goes ahead.
     */
    static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player
                && player.isShiftKeyDown()
                && SbwpwSbwItems.isDefuser(event.getItemStack())
                && SbwpwWreckInspector.inspectLookedAt(player, 7.0D)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }
}

/*
 * Registers the fire extinguisher item, adds it to the Tools & Utilities creative tab, and defines
 * handlers that redirect player interactions with removable wrecks. A fire extinguisher aimed at
 * such a target cancels the normal interaction and starts a spray. A defuser either starts timed
 * salvage progress or, while sneaking, shows an inspection of the target. Every handler checks the
 * extinguisher first, so the defuser branch runs only when the held item is not an extinguisher.
 */
package com.quavovik.sbwpersistentwrecks.neoforge;

import com.quavovik.sbwpersistentwrecks.SbwpwConstants;
import com.quavovik.sbwpersistentwrecks.SbwpwDefuserProgress;
import com.quavovik.sbwpersistentwrecks.SbwpwFireExtinguisherSpray;
import com.quavovik.sbwpersistentwrecks.SbwpwSbwItems;
import com.quavovik.sbwpersistentwrecks.SbwpwWreckInspector;
import com.quavovik.sbwpersistentwrecks.SbwpwWreckRemover;
import com.quavovik.sbwpersistentwrecks.forge.ForgeFireExtinguisherItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class NeoForgeSbwpwItems {
    /**
     * The deferred register creates its entries under the mod id. It does so only after it has
     * been attached to the mod event bus.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, SbwpwConstants.MOD_ID);

    /**
     * The supplier runs when the item registry is populated, not at class load. stacksTo(1) makes
     * the extinguisher unstackable.
     */
    private static final DeferredHolder<Item, Item> FIRE_EXTINGUISHER = ITEMS.register(
            "fire_extinguisher",
            () -> new ForgeFireExtinguisherItem(new Item.Properties().stacksTo(1))
    );

    private NeoForgeSbwpwItems() {
    }

    /**
     * register must receive the mod bus before the registries fire. Otherwise FIRE_EXTINGUISHER
     * stays unbound and its get() calls fail.
     */
    static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        modBus.addListener(NeoForgeSbwpwItems::onBuildCreativeTabs);
    }

    private static void onBuildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // The item is added only when the event is for the Tools & Utilities tab.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(FIRE_EXTINGUISHER.get());
        }
    }

    static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (SbwpwSbwItems.isFireExtinguisher(event.getItemStack()) && SbwpwWreckRemover.canRemove(event.getTarget())) {
            // The interaction is cancelled on both client and server so the target's own
            // interaction does not run. startUsingItem also runs on both sides, but the spray
            // starts only for a ServerPlayer.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.getEntity().startUsingItem(event.getHand());
            if (event.getEntity() instanceof ServerPlayer player) SbwpwFireExtinguisherSpray.start(player, event.getHand());
        } else if (SbwpwSbwItems.isDefuser(event.getItemStack()) && SbwpwWreckRemover.canRemove(event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // The defuser branch acts only on the server. Sneaking inspects the wreck, and a plain
            // click starts salvage progress with the hand that was used.
            if (event.getEntity() instanceof ServerPlayer player) {
                if (player.isShiftKeyDown()) SbwpwWreckInspector.inspect(player, event.getTarget());
                else SbwpwDefuserProgress.start(player, event.getTarget(), event.getHand());
            }
        }
    }

    static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && SbwpwSbwItems.isFireExtinguisher(player.getMainHandItem())
                && SbwpwWreckRemover.canRemove(event.getTarget())) {
            // Cancelling stops the hit from damaging the wreck. The spray always uses the main
            // hand because the check is made against the main-hand item.
            event.setCanceled(true);
            player.startUsingItem(InteractionHand.MAIN_HAND);
            SbwpwFireExtinguisherSpray.start(player, InteractionHand.MAIN_HAND);
        } else if (event.getEntity() instanceof ServerPlayer player
                && player.isShiftKeyDown()
                && SbwpwSbwItems.isDefuser(player.getMainHandItem())
                && SbwpwWreckRemover.canRemove(event.getTarget())) {
            event.setCanceled(true);
            SbwpwWreckInspector.inspect(player, event.getTarget());
        }
    }

    static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player
                && player.isShiftKeyDown()
                && SbwpwSbwItems.isDefuser(event.getItemStack())) {
            // The item use is cancelled only when inspectLookedAt returns true. If it finds
            // nothing to inspect, the defuser's normal right-click proceeds.
            if (SbwpwWreckInspector.inspectLookedAt(player, 7.0)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
        }
    }
}

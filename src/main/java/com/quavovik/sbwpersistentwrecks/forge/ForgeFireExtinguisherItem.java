package com.quavovik.sbwpersistentwrecks.forge;

import com.quavovik.sbwpersistentwrecks.SbwpwFireExtinguisherSpray;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public final class ForgeFireExtinguisherItem extends Item {
	private static final int USE_DURATION = 72000;

	public ForgeFireExtinguisherItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
		ItemStack stack = player.m_21120_(usedHand);
		player.m_6672_(usedHand);
		// The spray is started only when level.m_5776_() is false and the player is a
		// ServerPlayer. In every other case this only hands back the held stack.
		if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
			SbwpwFireExtinguisherSpray.start(serverPlayer, usedHand);
		}
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
		if (!level.m_5776_() && livingEntity instanceof ServerPlayer serverPlayer) {
			// Passes the hand from livingEntity.m_7655_() rather than one stored at start, so each
			// tick uses whatever hand that call reports.
			SbwpwFireExtinguisherSpray.tickUse(serverPlayer, livingEntity.m_7655_());
		}
	}

	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity livingEntity, int timeCharged) {
		if (!level.m_5776_() && livingEntity instanceof ServerPlayer serverPlayer) {
			// timeCharged is ignored. Stopping depends only on the player.
			SbwpwFireExtinguisherSpray.stop(serverPlayer);
		}
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return USE_DURATION;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}
}

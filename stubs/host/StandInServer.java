// The host's part (stand-in for the game and its loader, not a copy of either): starts the mod as
// NeoForge or Forge does, posts the registrations, loads the server config, registers the commands,
// then ticks one flat level and does for a player what the game does.
package host;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.atsuishio.superbwarfare.init.ModEntities;
import com.atsuishio.superbwarfare.init.ModItems;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.quavovik.sbwpersistentwrecks.forge.SbwpwForge;
import com.quavovik.sbwpersistentwrecks.neoforge.SbwpwNeoForge;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInServer {
    private static StandInServer started;
    public final Loader loader;
    public final boolean client;
    public final ServerLevel level = new ServerLevel(Level.OVERWORLD, 20261217L);
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final List<Item> toolsAndUtilitiesTab;
    public final Map<ParticleType<?>, ParticleProvider<?>> particleProviders;
    private final IEventBus modBus;
    private final IEventBus gameBus;
    private final ModContainer modContainer = new ModContainer("sbwpersistentwrecks");

    public enum Loader {
        NEOFORGE, FORGE
    }

    private StandInServer(Loader loader, boolean client, Path runFolder) {
        this.loader = loader;
        this.client = client;
        net.neoforged.fml.loading.FMLEnvironment.dist = client ? net.neoforged.api.distmarker.Dist.CLIENT : net.neoforged.api.distmarker.Dist.DEDICATED_SERVER;
        net.minecraftforge.fml.loading.FMLEnvironment.dist = client ? net.minecraftforge.api.distmarker.Dist.CLIENT : net.minecraftforge.api.distmarker.Dist.DEDICATED_SERVER;
        // SBW loads before this mod, which depends on it.
        System.out.println("Loaded SBW stand-in: " + ModItems.DEFUSER + ", " + ModEntities.M_1A_2 + ", " + ModEntities.TURRET_WRECK);
        if (loader == Loader.NEOFORGE) {
            modBus = BusBuilder.builder().build();
            new SbwpwNeoForge(modBus, modContainer);
            gameBus = NeoForge.EVENT_BUS;
        } else {
            new SbwpwForge();
            modBus = FMLJavaModLoadingContext.get().getModEventBus().delegate();
            gameBus = MinecraftForge.EVENT_BUS.delegate();
        }
        // Only these two registries get a RegisterEvent here; the loaders post one for every
        // registry.
        modBus.post(new RegisterEvent(Registries.ITEM));
        modBus.post(new RegisterEvent(Registries.PARTICLE_TYPE));
        toolsAndUtilitiesTab = modBus.post(forge(new net.minecraftforge.event.BuildCreativeModeTabContentsEvent(CreativeModeTabs.TOOLS_AND_UTILITIES),
                new BuildCreativeModeTabContentsEvent(CreativeModeTabs.TOOLS_AND_UTILITIES))).getEntries();
        particleProviders = client ? modBus.post(forge(new net.minecraftforge.client.event.RegisterParticleProvidersEvent(), new RegisterParticleProvidersEvent())).getProviders() : Map.of();
        ModConfig.loadServerConfigs(runFolder);
        gameBus.post(forge(new net.minecraftforge.event.RegisterCommandsEvent(dispatcher), new RegisterCommandsEvent(dispatcher)));
    }

    /**
     * Starts the mod once per JVM, as the loader does: both loaders keep static state. An
     * integrated (client) server also registers the client parts.
     */
    public static synchronized StandInServer start(Loader loader, boolean client, Path runFolder) {
        if (started != null) {
            throw new IllegalStateException("The mod was already started in this JVM as " + started.loader);
        }
        started = new StandInServer(loader, client, runFolder);
        return started;
    }

    private <T extends Event> T forge(T forgeEvent, T neoForgeEvent) {
        return loader == Loader.FORGE ? forgeEvent : neoForgeEvent;
    }

    /** One game tick: each entity's baseTick, each player's item use, then the level-tick event. */
    public void tick() {
        level.setGameTime(level.getGameTime() + 1);
        // NeoForge's LevelTickEvent.Pre is never posted here, though the game posts it where Forge
        // posts its START phase.
        if (loader == Loader.FORGE) {
            gameBus.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        }
        for (Entity entity : level.getAllEntities()) {
            if (!entity.isRemoved()) {
                // Only baseTick runs here, whereas the game calls each entity's tick(), which
                // subclasses may extend beyond baseTick.
                entity.baseTick();
            }
        }
        level.players().forEach(ServerPlayer::updatingUsingItem);
        gameBus.post(loader == Loader.FORGE ? new TickEvent.LevelTickEvent(TickEvent.Phase.END, level) : new LevelTickEvent.Post(level));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    public ServerPlayer addPlayer(String name, int permissionLevel, double x, double y, double z, float yaw, float pitch) {
        ServerPlayer player = new ServerPlayer(level, name, permissionLevel);
        player.setPos(x, y, z);
        player.setYRot(yaw);
        player.setXRot(pitch);
        level.addFreshEntity(player);
        return player;
    }

    /** The player types a command line; a refused or failing command is shown to them in red. */
    public int runCommand(ServerPlayer player, String line) {
        return run(CommandSourceStack.forPlayer(player), line);
    }

    public int run(CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException exception) {
            // Minecraft also appends the command text up to the error position, marked with
            // <--[HERE]; only the exception message is sent here.
            source.sendFailure(Component.literal(exception.getMessage()).withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    /** Right-click on an entity: the interact event first, then the entity itself. */
    public InteractionResult interact(ServerPlayer player, InteractionHand hand, Entity target) {
        PlayerInteractEvent.EntityInteract event = gameBus.post(forge(new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(player, hand, target),
                new PlayerInteractEvent.EntityInteract(player, hand, target)));
        // After a PASS the game also lets the held item interact with a living target; only the
        // entity's interact runs here.
        return event.isCanceled() ? event.getCancellationResult() : target.interact(player, hand);
    }

    /** Left-click on an entity: the attack event first; if nothing cancels it, the hit lands. */
    public boolean attack(ServerPlayer player, Entity target) {
        ICancellableEvent event = gameBus.post(forge(new net.minecraftforge.event.entity.player.AttackEntityEvent(player, target), new AttackEntityEvent(player, target)));
        // The hit always deals 1.0 damage here, while the game derives it from the player's attack
        // attribute and held item.
        return !event.isCanceled() && target.hurt(level.damageSources().playerAttack(player), 1.0F);
    }

    /** Right-click with the held item: the right-click event first, then the item's use. */
    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = gameBus.post(forge(new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem(player, hand),
                new PlayerInteractEvent.RightClickItem(player, hand)));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.getItemInHand(hand);
        // The game puts the stack that use() returns back into the hand; this code drops it and
        // checks no item cooldown.
        return stack.getItem().use(level, player, hand).getResult();
    }

    /** The player lets go of the use button. */
    public void releaseUse(ServerPlayer player) {
        player.releaseUsingItem();
    }

    /** Opens the mod's config screen from the mods list, through the factory the loader registered. */
    public Screen openConfigScreen(Screen modListScreen) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = loader == Loader.FORGE
                ? ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow().screenFunction().apply(minecraft, modListScreen)
                : modContainer.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(modContainer, modListScreen);
        minecraft.setScreen(screen);
        return screen;
    }
}

// The host's part, an example start: runs the mod through the stand-in server as an integrated
// (client) server, with an op player a few blocks in front of a destroyed SBW tank and looking at
// it; a second player stands against the wreck, and a detached turret wreck part is thrown off it.
// Arguments after the loader: a number runs that many ticks; screen:FILE.png opens the mod's
// config screen and saves what it shows; anything else is a command line the player types. Every
// message the player receives is printed, and so are the wreck's phase changes, explosions, the
// bystander's health and the turret part's state.
package host;

import java.nio.file.Path;

import com.atsuishio.superbwarfare.entity.vehicle.TurretWreckEntity;
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModEntities;
import com.quavovik.sbwpersistentwrecks.SbwpwWreckData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        if (args.length == 0 || !args[0].matches("neoforge|forge")) {
            System.err.println("Usage: Example neoforge|forge [ticks | screen:FILE.png | command line]...");
            System.exit(2);
        }
        StandInServer server = StandInServer.start(StandInServer.Loader.valueOf(args[0].toUpperCase()), true, Path.of("run"));
        VehicleEntity tank = new VehicleEntity(ModEntities.M_1A_2, server.level, 800.0F);
        tank.setPos(0.0D, 0.0D, 0.0D);
        tank.setHealth(0.0F);
        server.level.addFreshEntity(tank);
        ServerPlayer player = server.addPlayer("Dev", 4, 0.0D, 0.0D, -6.0D, 0.0F, 0.0F);
        ServerPlayer bystander = server.addPlayer("Bystander", 0, 2.2D, 0.0D, 0.0D, 90.0F, 0.0F);
        TurretWreckEntity turret = new TurretWreckEntity(ModEntities.TURRET_WRECK, server.level);
        turret.setPos(6.0D, 3.0D, 0.0D);
        turret.setDeltaMovement(0.3D, 0.2D, 0.0D);
        server.level.addFreshEntity(turret);
        System.out.println("Started " + server.loader + "; destroyed " + tank.getType() + " " + tank.getUUID() + " in front of " + player.getName());

        int printed = 0;
        String phase = "";
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            if (arg.matches("\\d+")) {
                for (int tick = 0; tick < Integer.parseInt(arg); tick++) {
                    int explosions = server.level.explosions.size();
                    server.tick();
                    printed = print(server, player, printed);
                    String now = tank.isRemoved() ? "removed" : SbwpwWreckData.phase(tank) + "";
                    if (!now.equals(phase)) {
                        System.out.println("[t=" + server.level.getGameTime() + "] tank: " + now + ", health " + tank.getHealth());
                        phase = now;
                    }
                    server.level.explosions.stream().skip(explosions).forEach(explosion -> System.out.println("[t=" + server.level.getGameTime() + "] " + explosion));
                }
                System.out.printf("[t=%d] so far: %d particle packets, %d sounds; Bystander health %.1f; turret part %s at y=%.2f, noGravity=%s%n",
                        server.level.getGameTime(), server.level.particles.size(), server.level.sounds.size(), bystander.getHealth(),
                        turret.isRemoved() ? "removed" : "kept", turret.getY(), turret.isNoGravity());
            } else if (arg.startsWith("screen:")) {
                Screen screen = server.openConfigScreen(new Screen(Component.literal("Mods")) {
                });
                GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
                screen.render(graphics, 0, 0, 0.0F);
                graphics.savePng(Path.of(arg.substring("screen:".length())));
                System.out.println("Saved " + screen.getTitle().getString() + " to " + arg.substring("screen:".length()));
            } else {
                System.out.println("[t=" + server.level.getGameTime() + "] > /" + arg);
                server.runCommand(player, arg);
                printed = print(server, player, printed);
            }
        }
    }

    private static int print(StandInServer server, ServerPlayer player, int printed) {
        for (; printed < player.messages.size(); printed++) {
            System.out.println("[t=" + server.level.getGameTime() + "] " + player.messages.get(printed));
        }
        return printed;
    }
}

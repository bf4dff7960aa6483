// Stand-in for Forge's RegisterParticleProvidersEvent, the NeoForge stand-in's shape under Forge's
// name.
package net.minecraftforge.client.event;

public class RegisterParticleProvidersEvent extends net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent {
}

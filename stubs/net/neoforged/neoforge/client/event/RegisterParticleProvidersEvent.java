// Stand-in for NeoForge's RegisterParticleProvidersEvent: posted on the mod bus on a client. Each
// sprite set is built from the particle definition assets/<namespace>/particles/<name>.json on the
// classpath, whose textures must exist; a missing file fails loudly.
package net.neoforged.neoforge.client.event;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.neoforged.bus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        // Sprites are read here, at registration, from the classpath; in the game the set starts
        // empty and is filled when the particle atlas is reloaded.
        providers.put(type, registration.create(loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    public Map<ParticleType<?>, ParticleProvider<?>> getProviders() {
        return providers;
    }

    private static SpriteSet loadSprites(ResourceLocation id) {
        String definition = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = open(definition)) {
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures")) {
                ResourceLocation name = ResourceLocation.tryParse(texture.getAsString());
                open("assets/" + name.getNamespace() + "/textures/particle/" + name.getPath() + ".png").close();
                sprites.add(new TextureAtlasSprite(name));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        if (sprites.isEmpty()) {
            throw new IllegalStateException("No textures in particle definition " + definition);
        }
        return new SpriteSet() {
            @Override
            public TextureAtlasSprite get(int age, int lifetime) {
                // A lifetime of 0 is clamped to 1 here, where vanilla's sprite set divides by the
                // lifetime itself and throws.
                return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
            }

            @Override
            public TextureAtlasSprite get(RandomSource random) {
                return sprites.get(random.nextInt(sprites.size()));
            }
        };
    }

    private static InputStream open(String path) throws IOException {
        InputStream in = RegisterParticleProvidersEvent.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Missing particle resource " + path);
        }
        return in;
    }
}

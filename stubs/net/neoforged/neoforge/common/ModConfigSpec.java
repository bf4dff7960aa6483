// Stand-in for NeoForge's ModConfigSpec: a small working TOML-backed config spec built on night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.IndentStyle;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * A fixed list of typed values, each at a dotted path such as general.enabled. Values can be read
 * and written only between load(file) and unload(); a file value that is missing, of the wrong type
 * or out of range reads as its default, and the file is then rewritten with the corrected values.
 */
public class ModConfigSpec {
    /**
     * The spec reads and writes its own file through load, unload and save; in NeoForge, loading
     * is driven through the mod's ModConfig rather than called on the spec with a path.
     */
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private volatile Path file;
    private volatile boolean loaded;

    protected ModConfigSpec() {
    }

    /** Reads the file, or writes the defaults to it when it does not exist yet. Malformed TOML throws. */
    public synchronized void load(Path file) {
        boolean rewrite = !Files.exists(file);
        CommentedConfig read = rewrite ? null : TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
        for (ConfigValue<?> value : values) {
            rewrite |= !value.loadFrom(read == null ? null : lookup(read, value.path));
        }
        this.file = file;
        if (rewrite) {
            write();
        }
        loaded = true;
    }

    public synchronized void unload() {
        loaded = false;
        file = null;
    }

    /** Writes every current value to the loaded file. */
    public synchronized void save() {
        checkLoaded("save config");
        write();
    }

    void checkLoaded(String what) {
        if (!loaded) {
            throw new IllegalStateException("Cannot " + what + " before config is loaded");
        }
    }

    private void write() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.value);
            String comment = value.fileComment();
            if (comment != null) {
                out.setComment(value.path, comment);
            }
        }
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlWriter writer = TomlFormat.instance().createWriter();
        writer.setIndent(IndentStyle.SPACES_4);
        writer.write(out, file, WritingMode.REPLACE_ATOMIC);
    }

    private static Object lookup(UnmodifiableConfig config, List<String> path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof UnmodifiableConfig section)) {
                return null;
            }
            node = section.get(Collections.singletonList(key));
        }
        return node;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] pendingComment;

        public Builder push(String path) {
            this.path.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalStateException("pop() without matching push()");
            }
            path.remove(path.size() - 1);
            return this;
        }

        /** Attaches to the next defined value and is written above it in the file. */
        public Builder comment(String... lines) {
            pendingComment = lines;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(pathOf(key), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(key), defaultValue, takeComment(), min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(key), defaultValue, takeComment(), min, max));
        }

        public ModConfigSpec build() {
            return buildInto(new ModConfigSpec());
        }

        /** Hands every defined value to the given, still empty spec; subclasses call it from build(). */
        protected <S extends ModConfigSpec> S buildInto(S spec) {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Unbalanced push/pop, still inside " + path);
            }
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            ((ModConfigSpec) spec).values.addAll(values);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> pathOf(String key) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(key.split("\\.")));
            return Collections.unmodifiableList(full);
        }

        private String takeComment() {
            String comment = pendingComment == null ? null : String.join("\n", pendingComment);
            pendingComment = null;
            return comment;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        public T get() {
            loadedSpec("get config value");
            return value;
        }

        /** Changes the in-memory value; save() on the spec writes it to the file. */
        public void set(T value) {
            loadedSpec("set config value");
            this.value = Objects.requireNonNull(value, "value");
        }

        public List<String> getPath() {
            return path;
        }

        /** Returns the file value as T, or null when it has the wrong type or is out of range. */
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        String fileComment() {
            return comment;
        }

        private boolean loadFrom(Object raw) {
            T parsed = raw == null ? null : convert(raw);
            // Every rejected file value falls back to the default, out-of-range numbers included,
            // whereas NeoForge's spec clamps an out-of-range number to the nearest bound.
            value = parsed != null ? parsed : defaultValue;
            return parsed != null;
        }

        private void loadedSpec(String what) {
            if (spec == null) {
                throw new IllegalStateException("Cannot " + what + " before the spec is built");
            }
            spec.checkLoaded(what);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            if (raw instanceof Integer || raw instanceof Long) {
                long v = ((Number) raw).longValue();
                return v >= min && v <= max ? (int) v : null;
            }
            return null;
        }

        @Override
        String fileComment() {
            return withRange(super.fileComment(), "Range: " + min + " ~ " + max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            if (raw instanceof Number number) {
                double v = number.doubleValue();
                return v >= min && v <= max ? v : null;
            }
            return null;
        }

        @Override
        String fileComment() {
            return withRange(super.fileComment(), "Range: " + min + " ~ " + max);
        }
    }

    private static String withRange(String comment, String range) {
        return comment == null ? range : comment + "\n" + range;
    }
}

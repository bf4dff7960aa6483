/*
 * A Minecraft client screen that edits config entries grouped into three tabbed categories, paged
 * to fit the window height. Entries come from the static factories bool, integer and decimal,
 * which capture a getter and setter pair and read the current value once into a draft. Widgets
 * change only those drafts; no setter runs until Save & Done validates every entry, applies them
 * all and runs the save callback. buildConfigWidgets and render each recompute the same layout
 * from width and height, so both must change together. Cancel returns to the parent screen without
 * calling any setter.
 */
package com.quavovik.sbwpersistentwrecks.client;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SbwpwConfigScreen extends Screen {
    private static final int TEXT = 0xFFFFFF;
    private static final int MUTED_TEXT = 0xA0A0A0;
    private static final int ERROR_TEXT = 0xFF5555;
    private static final int GOOD_TEXT = 0x55FF55;
    /**
     * ARGB colours: the high byte is alpha, so this full-screen fill is nearly opaque while
     * ROW_ALT is a translucent stripe.
     */
    private static final int BACKGROUND = 0xF0101010;
    private static final int PANEL = 0xFF101010;
    private static final int ROW_ALT = 0x70282828;
    private static final int ROW_HEIGHT = 32;
    private static final int CONTROL_WIDTH = 164;
    private static final int CONTROL_HEIGHT = 20;

    private final Screen parent;
    private final List<ConfigEntry> entries;
    private final Runnable saveAction;
    private Category selectedCategory = Category.GENERAL;
    /**
     * Index into the selected category's pages; reset to 0 by a tab click and clamped in
     * buildConfigWidgets when the window shrinks.
     */
    private int page;
    /**
     * An empty message means render draws no status line.
     */
    private String statusMessage = "";
    private int statusColor = TEXT;

    public SbwpwConfigScreen(Screen parent, List<ConfigEntry> entries, Runnable saveAction) {
        super(Component.literal("Superb Warfare: Persistent Wrecks Config"));
        this.parent = parent;
        // Copying the list means later additions or removals on the caller's list do not change
        // what is shown; the entry objects are shared and keep their drafts.
        this.entries = new ArrayList<>(entries);
        this.saveAction = saveAction;
    }

    /**
     * Builds a boolean entry whose only non-null callbacks are the boolean pair, so apply
     * dispatches on type to the right setter. The bounds 0 and 1 are placeholders, because a
     * boolean draft is always valid.
     */
    public static ConfigEntry bool(Category category, String key, String label, String description,
                                  boolean defaultValue, Supplier<Boolean> getter, Consumer<Boolean> setter) {
        ConfigEntry entry = new ConfigEntry(
                category,
                Type.BOOLEAN,
                key,
                label,
                description,
                Boolean.toString(defaultValue),
                0.0,
                1.0,
                getter,
                setter,
                null,
                null,
                null,
                null
        );
        // A getter that throws gives the default; a getter that returns null gives false, not the
        // default.
        entry.booleanValue = readBoolean(getter, defaultValue);
        return entry;
    }

    /**
     * The stored value is kept as text so the edit box and the validity check share one draft.
     */
    public static ConfigEntry integer(Category category, String key, String label, String description,
                                      int defaultValue, int min, int max,
                                      Supplier<Integer> getter, Consumer<Integer> setter) {
        ConfigEntry entry = new ConfigEntry(
                category,
                Type.INTEGER,
                key,
                label,
                description,
                Integer.toString(defaultValue),
                min,
                max,
                null,
                null,
                getter,
                setter,
                null,
                null
        );
        entry.draftValue = Integer.toString(readInteger(getter, defaultValue));
        // Validity is computed at once, so a stored value outside the range shows in red from the
        // start: stored 150 with max 100 gives draft "150" and valid false.
        entry.valid = entry.isDraftValid();
        return entry;
    }

    public static ConfigEntry decimal(Category category, String key, String label, String description,
                                      double defaultValue, double min, double max,
                                      Supplier<Double> getter, Consumer<Double> setter) {
        ConfigEntry entry = new ConfigEntry(
                category,
                Type.DECIMAL,
                key,
                label,
                description,
                Double.toString(defaultValue),
                min,
                max,
                null,
                null,
                null,
                null,
                getter,
                setter
        );
        // BigDecimal.valueOf(...).toPlainString avoids exponent notation: 1.0E-4 becomes
        // "0.00010", which the decimal input filter accepts, whereas "1.0E-4" contains characters
        // it would refuse.
        entry.draftValue = BigDecimal.valueOf(readDecimal(getter, defaultValue)).toPlainString();
        entry.valid = entry.isDraftValid();
        return entry;
    }

    /**
     * Declaration order is the tab order, and displayName is the tab caption.
     */
    public enum Category {
        GENERAL("General"),
        EFFECTS("Effects"),
        PERFORMANCE("Performance");

        private final String displayName;

        Category(String displayName) {
            this.displayName = displayName;
        }
    }

    private enum Type {
        BOOLEAN,
        INTEGER,
        DECIMAL
    }

    /**
     * One config value plus its unsaved draft. Exactly one getter/setter pair is set, chosen by
     * type; booleanValue holds the boolean draft, draftValue the text draft for numbers, and valid
     * caches isDraftValid for colouring.
     */
    public static final class ConfigEntry {
        private final Category category;
        private final Type type;
        private final String key;
        private final String label;
        private final String description;
        private final String defaultValue;
        private final double min;
        private final double max;
        private final Supplier<Boolean> booleanGetter;
        private final Consumer<Boolean> booleanSetter;
        private final Supplier<Integer> integerGetter;
        private final Consumer<Integer> integerSetter;
        private final Supplier<Double> decimalGetter;
        private final Consumer<Double> decimalSetter;
        private boolean booleanValue;
        private String draftValue = "";
        private boolean valid = true;
        private ConfigEntry(Category category, Type type, String key, String label, String description,
                            String defaultValue, double min, double max,
                            Supplier<Boolean> booleanGetter, Consumer<Boolean> booleanSetter,
                            Supplier<Integer> integerGetter, Consumer<Integer> integerSetter,
                            Supplier<Double> decimalGetter, Consumer<Double> decimalSetter) {
            this.category = category;
            this.type = type;
            this.key = key;
            this.label = label;
            this.description = description;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.booleanGetter = booleanGetter;
            this.booleanSetter = booleanSetter;
            this.integerGetter = integerGetter;
            this.integerSetter = integerSetter;
            this.decimalGetter = decimalGetter;
            this.decimalSetter = decimalSetter;
        }

        private String booleanCaption() {
            return booleanValue ? "On" : "Off";
        }

        private String detailsText() {
            if (type == Type.BOOLEAN) {
                return key + " | default " + defaultValue;
            }
            return key + " | " + rangeText() + " | default " + defaultValue;
        }

        /**
         * INTEGER bounds are cast to int so they print as "range 1-10"; decimal bounds print as
         * doubles, e.g. "range 0.0-1.0".
         */
        private String rangeText() {
            if (type == Type.INTEGER) {
                return "range " + (int) min + "-" + (int) max;
            }
            return "range " + min + "-" + max;
        }

        /**
         * Trims and turns a comma into a dot, so "1,5" parses as 1.5. Integer values are compared
         * against the double bounds. Text that overflows int, such as "99999999999", throws
         * NumberFormatException and counts as invalid, as does a lone ".".
         */
        private boolean isDraftValid() {
            if (type == Type.BOOLEAN) {
                return true;
            }
            String normalized = draftValue.trim().replace(',', '.');

            if (normalized.isEmpty()) {
                return false;
            }

            try {
                if (type == Type.INTEGER) {
                    int value = Integer.parseInt(normalized);
                    return value >= min && value <= max;
                }
                double value = Double.parseDouble(normalized);
                // Double.parseDouble also accepts text such as NaN or Infinity, which the finite
                // check turns away.
                return Double.isFinite(value) && value >= min && value <= max;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }

        /**
         * Requires isDraftValid to be true, or the parse throws; it repeats the same normalisation
         * so the value stored matches the one that was checked.
         */
        private void apply() {
            if (type == Type.BOOLEAN) {
                booleanSetter.accept(booleanValue);
                return;
            }
            String normalized = draftValue.trim().replace(',', '.');
            if (type == Type.INTEGER) {
                integerSetter.accept(Integer.parseInt(normalized));
            } else {
                decimalSetter.accept(Double.parseDouble(normalized));
            }
        }
    }

    private static boolean readBoolean(Supplier<Boolean> getter, boolean fallback) {
        try {
            return Boolean.TRUE.equals(getter.get());
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Unboxing a null result throws NullPointerException inside the try, so a null getter result
     * also yields the fallback; readDecimal behaves the same way.
     */
    private static int readInteger(Supplier<Integer> getter, int fallback) {
        try {
            return getter.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static double readDecimal(Supplier<Double> getter, double fallback) {
        try {
            return getter.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Minecraft calls init when the screen opens and again on resize, so all widgets are rebuilt
     * from the current width and height.
     */
    @Override
    protected void init() {
        buildConfigWidgets();
    }

    private void buildConfigWidgets() {
        // Tab and page buttons call back into this method, so old widgets must be removed first or
        // they would pile up.
        clearWidgets();

        // Panel width is clamped to 320..760: a 1000-wide window gives 760 with left at 120, while
        // a 300-wide window gives 320 with left at -10.
        int panelWidth = Math.min(760, Math.max(320, width - 40));
        int left = (width - panelWidth) / 2;
        int right = left + panelWidth;
        int tabY = 28;
        int tabGap = 6;
        // Three tabs share the width minus two gaps: a 760 panel gives (760 - 12) / 3 = 249 per
        // tab.
        int tabWidth = Math.max(82, (panelWidth - tabGap * 2) / 3);
        int tabX = left;
        for (Category category : Category.values()) {
            Component label = Component.literal(category == selectedCategory
                    ? "[" + category.displayName + "]"
                    : category.displayName);
            // Switching tab resets to the first page and clears the status before rebuilding.
            Button tab = Button.builder(label, button -> {
                selectedCategory = category;
                page = 0;
                statusMessage = "";
                buildConfigWidgets();
            }).bounds(tabX, tabY, tabWidth, CONTROL_HEIGHT).build();
            addRenderableWidget(tab);
            tabX += tabWidth + tabGap;
        }

        List<ConfigEntry> visibleEntries = entriesForSelectedCategory();
        int firstRowY = 66;
        int bottomControlsTop = height - 34;
        // Rows that fit between the first row and the bottom controls, capped at 6 and at least 1:
        // height 240 gives (206 - 66 - 22) / 32 = 3.
        int rowsPerPage = Math.max(1, Math.min(6, (bottomControlsTop - firstRowY - 22) / ROW_HEIGHT));
        // Ceiling division: 7 entries at 3 rows gives 3 pages; an empty category still counts as
        // one page.
        int pageCount = Math.max(1, (visibleEntries.size() + rowsPerPage - 1) / rowsPerPage);
        if (page >= pageCount) {
            page = pageCount - 1;
        }

        int startIndex = page * rowsPerPage;
        int endIndex = Math.min(visibleEntries.size(), startIndex + rowsPerPage);
        int controlX = right - CONTROL_WIDTH - 8;

        for (int index = startIndex; index < endIndex; index++) {
            ConfigEntry entry = visibleEntries.get(index);
            int rowY = firstRowY + (index - startIndex) * ROW_HEIGHT;

            if (entry.type == Type.BOOLEAN) {
                Button valueButton = Button.builder(Component.literal(entry.booleanCaption()), button -> {
                    // Flips only the draft; the setter is called on save.
                    entry.booleanValue = !entry.booleanValue;
                    button.setMessage(Component.literal(entry.booleanCaption()));
                    statusMessage = "";
                }).bounds(controlX, rowY + 3, CONTROL_WIDTH, CONTROL_HEIGHT).build();
                addRenderableWidget(valueButton);
            } else {
                EditBox input = new EditBox(font, controlX, rowY + 3, CONTROL_WIDTH, CONTROL_HEIGHT, Component.literal(entry.label));
                input.setMaxLength(18);
                input.setValue(entry.draftValue);
                input.setFilter(entry.type == Type.INTEGER ? SbwpwConfigScreen::isIntegerDraft : SbwpwConfigScreen::isDecimalDraft);
                input.setTextColor(entry.valid ? TEXT : ERROR_TEXT);
                // Attached after the initial setValue, so filling the box does not run it. Each
                // edit updates the draft and its validity, and the status is cleared only once the
                // text is valid, so an error message stays while the value is still wrong.
                input.setResponder(value -> {
                    entry.draftValue = value;
                    entry.valid = entry.isDraftValid();
                    input.setTextColor(entry.valid ? TEXT : ERROR_TEXT);
                    if (entry.valid) {
                        statusMessage = "";
                    }
                });
                addRenderableWidget(input);
            }
        }

        // Navigation is shown only with more than one page; each click clamps the page and
        // rebuilds, which also refreshes the active flags.
        if (pageCount > 1) {
            int navY = bottomControlsTop - 24;
            Button previous = Button.builder(Component.literal("<"), button -> {
                page = Math.max(0, page - 1);
                buildConfigWidgets();
            }).bounds(left, navY, 42, CONTROL_HEIGHT).build();
            previous.active = page > 0;
            addRenderableWidget(previous);

            Button next = Button.builder(Component.literal(">"), button -> {
                page = Math.min(pageCount - 1, page + 1);
                buildConfigWidgets();
            }).bounds(right - 42, navY, 42, CONTROL_HEIGHT).build();
            next.active = page < pageCount - 1;
            addRenderableWidget(next);
        }

        // Two buttons centred with an 8-pixel gap: a 760 panel gives min(190, 376) = 190 each.
        int buttonWidth = Math.min(190, (panelWidth - 8) / 2);
        int saveX = width / 2 - buttonWidth - 4;
        int cancelX = width / 2 + 4;
        addRenderableWidget(Button.builder(Component.literal("Save & Done"), button -> saveAndClose())
                .bounds(saveX, bottomControlsTop, buttonWidth, CONTROL_HEIGHT)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                .bounds(cancelX, bottomControlsTop, buttonWidth, CONTROL_HEIGHT)
                .build());
    }

    /**
     * Keeps the original order of entries, so paging is stable between rebuilds and render.
     */
    private List<ConfigEntry> entriesForSelectedCategory() {
        List<ConfigEntry> result = new ArrayList<>();
        for (ConfigEntry entry : entries) {
            if (entry.category == selectedCategory) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * The check covers every category, not just the visible tab, and stops at the first invalid
     * entry with a message such as "Count must be range 1-10."; nothing is applied in that case.
     */
    private void saveAndClose() {
        for (ConfigEntry entry : entries) {
            if (!entry.isDraftValid()) {
                entry.valid = false;
                statusMessage = entry.label + " must be " + entry.rangeText() + ".";
                statusColor = ERROR_TEXT;
                return;
            }
        }

        // A setter or the save callback that throws leaves the screen open with an error, but
        // setters that already ran keep their values.
        try {
            for (ConfigEntry entry : entries) {
                entry.apply();
            }
            saveAction.run();
            // Seen only when there is no client to switch screens; otherwise the parent replaces
            // this screen at once.
            statusMessage = "Saved.";
            statusColor = GOOD_TEXT;
            if (minecraft != null) {
                minecraft.setScreen(parent);
            }
        } catch (RuntimeException exception) {
            statusMessage = "Save failed. Open a world first if this is the main menu.";
            statusColor = ERROR_TEXT;
        }
    }

    /**
     * Uses the same layout arithmetic as buildConfigWidgets and the page value it clamped, so
     * stripes and labels line up with the widgets.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, BACKGROUND);

        List<ConfigEntry> visibleEntries = entriesForSelectedCategory();
        int panelWidth = Math.min(760, Math.max(320, width - 40));
        int left = (width - panelWidth) / 2;
        int right = left + panelWidth;
        int controlX = right - CONTROL_WIDTH - 8;
        int labelWidth = Math.max(80, controlX - left - 12);

        int firstRowY = 66;
        int bottomControlsTop = height - 34;
        int rowsPerPage = Math.max(1, Math.min(6, (bottomControlsTop - firstRowY - 22) / ROW_HEIGHT));
        int pageCount = Math.max(1, (visibleEntries.size() + rowsPerPage - 1) / rowsPerPage);
        int startIndex = page * rowsPerPage;
        int endIndex = Math.min(visibleEntries.size(), startIndex + rowsPerPage);

        guiGraphics.fill(left - 8, 56, right + 8, bottomControlsTop - 30, PANEL);
        for (int index = startIndex; index < endIndex; index++) {
            int rowY = firstRowY + (index - startIndex) * ROW_HEIGHT;
            // Stripes every other visible row, counting from the first row of the page.
            if ((index - startIndex) % 2 == 0) {
                guiGraphics.fill(left - 4, rowY, right + 4, rowY + ROW_HEIGHT - 2, ROW_ALT);
            }
        }

        // Drawn after the fills so widgets sit on the panel, and before the labels and title so
        // text is not covered.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(font, title, width / 2, 10, TEXT);

        for (int index = startIndex; index < endIndex; index++) {
            ConfigEntry entry = visibleEntries.get(index);
            int rowY = firstRowY + (index - startIndex) * ROW_HEIGHT;
            // The label turns red while its draft is invalid, matching the edit box colour.
            drawClipped(guiGraphics, entry.label, left, rowY + 10, labelWidth, entry.valid ? TEXT : ERROR_TEXT);
        }

        if (pageCount > 1) {
            String pageText = "Page " + (page + 1) + "/" + pageCount;
            guiGraphics.drawCenteredString(font, pageText, width / 2, bottomControlsTop - 20, MUTED_TEXT);
        }

        if (!statusMessage.isEmpty()) {
            guiGraphics.drawCenteredString(font, statusMessage, width / 2, height - 48, statusColor);
        }
    }

    /**
     * Text wider than maxWidth is cut so the prefix plus "..." fits: with maxWidth 100 the prefix
     * gets 100 minus the ellipsis width.
     */
    private void drawClipped(GuiGraphics guiGraphics, String text, int x, int y, int maxWidth, int color) {
        String clipped = text;
        if (font.width(clipped) > maxWidth) {
            clipped = font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("..."))) + "...";
        }
        guiGraphics.drawString(font, clipped, x, y, color);
    }

    /**
     * Leaves every setter uncalled, so unsaved drafts never reach the config.
     */
    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Empty is allowed so the box can be cleared while typing; isDraftValid still rejects it on
     * save. Only digits pass, so a minus sign cannot be typed.
     */
    private static boolean isIntegerDraft(String value) {
        if (value.isEmpty()) {
            return true;
        }

        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Allows digits and at most one '.' or ',': "1,5" passes, "1.2.3" is refused, and a lone ","
     * passes here but fails isDraftValid.
     */
    private static boolean isDecimalDraft(String value) {
        if (value.isEmpty()) {
            return true;
        }

        boolean separatorSeen = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '.' || c == ',') {
                if (separatorSeen) {
                    return false;
                }
                separatorSeen = true;
            } else if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }
}

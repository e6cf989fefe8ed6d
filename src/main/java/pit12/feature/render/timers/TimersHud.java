/*
 * Lists timer rows grouped by type, with each player's name on the left and the remaining seconds
 * right-aligned in the row's group colour. The instance with a null type gathers every
 * non-independent type; each other instance shows one type. TimersFeature fills rows and calls
 * invalidate. prepare then rebuilds content and the cached size only when dirty or when the
 * editing or unicode state changed, and render draws content at the width computed there. Row
 * caches its formatted time and measured widths, setting a width to -1 when its text changes so
 * that prepare measures it again.
 */
package pit12.feature.render.timers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;

import pit12.runtime.config.HudConfig;
import pit12.runtime.config.HudGroupConfig;
import pit12.runtime.hud.HudElement;
import pit12.runtime.hud.HudRenderer;
import pit12.shared.performance.HotPath;
import pit12.shared.rendering.FontWidths;
import pit12.shared.text.TextCodes;

final class TimersHud implements HudElement {
    private static final TimerType[] TYPES = TimerType.values();
    private final Minecraft minecraft;
    private final TimersConfig config;
    private final HudRenderer renderer;
    private final HudConfig hudConfig;
    private final TimerType type;
    private final String id;
    /**
     * Filled by TimersFeature.updateHudRows; prepare and render read it through content.
     */
    final List<Row> rows = new ArrayList<>();
    /**
     * What prepare measured and render draws: rows, or one sample row per shown type while
     * editing.
     */
    private List<Row> content = Collections.emptyList();
    /**
     * NaN makes the first resize always take effect, since Float.compare treats NaN as differing
     * from any other value.
     */
    private float pixelScale = Float.NaN;
    private boolean dirty = true;
    private boolean editing;
    private boolean unicode;
    private int width;
    private int height;
    private int lineHeight;
    private boolean metricsDirty = true;
    /**
     * Title widths by type ordinal, -1 until measured; reset when font metrics change.
     */
    private final int[] titleWidths = new int[TYPES.length];
    /**
     * Set by TimersFeature before each render; infinite until then, so nothing is cut off.
     */
    float visibleHeight = Float.POSITIVE_INFINITY;

    TimersHud(Minecraft minecraft, TimersConfig config, HudRenderer renderer, TimerType type) {
        this.minecraft = minecraft;
        this.config = config;
        this.renderer = renderer;
        this.type = type;
        id = type == null ? "debuff-timers" : "debuff-timers." + type.id;
        hudConfig = type == null ? config.hud : config.hudGroups.get(type).hud();
    }

    void invalidate() {
        dirty = true;
    }

    /**
     * A per-type HUD is active when its type is independent; the combined HUD is active while at
     * least one type is not independent.
     */
    boolean active() {
        if (type != null) {
            return config.hudGroups.get(type).independent();
        }
        for (HudGroupConfig layout : config.hudGroups.values()) {
            if (!layout.independent()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String displayName() {
        return type == null ? config.displayName() : config.displayName() + ": " + TextCodes.strip(type.title);
    }

    @Override
    public boolean enabled() {
        return config.enabled();
    }

    @Override
    public HudConfig config() {
        return hudConfig;
    }

    @Override
    public void resize(float pixelScale) {
        // Marks content and metrics dirty only when the scale actually changes.
        if (Float.compare(this.pixelScale, pixelScale) != 0) {
            this.pixelScale = pixelScale;
            renderer.resize(pixelScale);
            dirty = true;
            metricsDirty = true;
        }
    }

    @Override
    public void prepare(float pixelScale, boolean editing) {
        resize(pixelScale);
        FontRenderer font = minecraft.field_71466_p;
        boolean nextUnicode = font.func_82883_a();
        // Measuring is skipped unless rows changed, editing toggled, or the font's unicode flag
        // changed.
        if (!dirty && this.editing == editing && unicode == nextUnicode) {
            return;
        }
        dirty = false;
        this.editing = editing;
        // A unicode switch changes glyph widths, so every cached width must be measured again.
        metricsDirty |= unicode != nextUnicode;
        unicode = nextUnicode;
        if (editing) {
            content = new ArrayList<>();
            for (TimerType next : TYPES) {
                if (type == null ? !config.hudGroups.get(next).independent() : type == next) {
                    content.add(sampleRow(next));
                }
            }
        } else {
            content = rows;
        }
        lineHeight = renderer.fontHeight() + 2;
        if (metricsDirty) {
            Arrays.fill(titleWidths, -1);
            if (editing) {
                // While editing, the real rows are not in content, so their widths are reset here
                // to be measured again once editing ends.
                for (int index = 0, size = rows.size(); index < size; index++) {
                    Row row = rows.get(index);
                    row.nameWidth = -1;
                    row.timeWidth = -1;
                }
            }
        }
        int nameWidth = 0;
        int timeWidth = 0;
        int titleWidth = 0;
        // The count starts at one line per row. A blank line is added before each new type after
        // the first, and a title line per type when group names are shown. For PIN, PIN, VENOM
        // with titles this gives 3 + 1 + 2 = 6 lines.
        int lines = content.size();
        TimerType previousType = null;
        for (int rowIndex = 0, size = content.size(); rowIndex < size; rowIndex++) {
            Row row = content.get(rowIndex);
            if (metricsDirty) {
                row.nameWidth = -1;
                row.timeWidth = -1;
            }
            if (previousType != null && previousType != row.type) {
                lines++;
            }
            if (previousType != row.type && config.showGroupNames.get()) {
                lines++;
                int index = row.type.ordinal();
                if (titleWidths[index] < 0) {
                    titleWidths[index] = FontWidths.measure(font, row.type.title);
                }
                titleWidth = Math.max(titleWidth, titleWidths[index]);
            }
            previousType = row.type;
            if (row.nameWidth < 0) {
                row.nameWidth = FontWidths.measure(font, row.name);
            }
            nameWidth = Math.max(nameWidth, row.nameWidth);
            if (row.timeWidth < 0) {
                row.timeWidth = FontWidths.measure(font, row.time);
            }
            timeWidth = Math.max(timeWidth, row.timeWidth);
        }
        // 4 px padding on each side and a 10 px gap between name and time. For example, name 60
        // and time 20 with shorter titles give 8 + 90 = 98. Empty content yields a 0 by 0 HUD.
        width = content.isEmpty() ? 0 : 8 + Math.max(titleWidth, nameWidth + 10 + timeWidth);
        height = content.isEmpty() ? 0 : 8 + lineHeight * lines;
        metricsDirty = false;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    @HotPath
    public void render(float partialTicks, boolean editing) {
        // The renderer is shared by every HUD of the feature, so this HUD's scale is applied again
        // before drawing.
        renderer.resize(pixelScale);
        int y = 4;
        TimerType previousType = null;
        for (int index = 0, size = content.size(); index < size; index++) {
            Row row = content.get(index);
            if (previousType != null && previousType != row.type) {
                y += lineHeight;
            }
            // Outside editing, drawing stops once y passes the visible height plus one line,
            // dropping rows below the screen's bottom edge.
            if (!editing && y >= visibleHeight + lineHeight) {
                break;
            }
            if (previousType != row.type && config.showGroupNames.get()) {
                renderer.text(row.type.title, 4, y, -1, hudConfig);
                y += lineHeight;
            }
            previousType = row.type;
            renderer.text(row.name, 4, y, -1, hudConfig);
            // Right-aligned using the timeWidth measured in prepare.
            renderer.text(row.time, width - 4 - row.timeWidth, y, row.group.color(config), hudConfig);
            y += lineHeight;
        }
    }

    /**
     * Fixed preview rows shown while editing, one per type, each with its own group and duration.
     */
    private static Row sampleRow(TimerType type) {
        switch (type) {
            case PIN:
                return new Row(type, Group.OWN, "§5[§b§l120§5] §7PlayerOne", 3_500_000_000L);
            case VENOM:
                return new Row(type, Group.FRIEND, "§e[§f§l117§e] §aPlayerThree", 6_000_000_000L);
            case JUMP_BOOST:
                return new Row(type, Group.ENEMY, "§c[§d§l109§c] §7PlayerFour", 8_000_000_000L);
            case TELEBOW:
                return new Row(type, Group.OTHER, "§6[§f§l112§6] §bPlayerSeven", 15_000_000_000L);
            default:
                throw new AssertionError(type);
        }
    }

    enum TimerType {
        PIN("pin", "§e§lPin"),
        VENOM("venom", "§d§lVenom"),
        JUMP_BOOST("jump_boost", "§a§lJump Boost"),
        TELEBOW("telebow", "§b§lTelebow");

        final String id;
        final String title;
        final String color;

        TimerType(String id, String title) {
            this.id = id;
            this.title = title;
            // color holds the first two characters of the title.
            color = title.substring(0, 2);
        }
    }

    enum Group {
        OWN,
        FRIEND,
        ENEMY,
        OTHER;

        int color(TimersConfig config) {
            switch (this) {
                case OWN:
                    return config.ownColor.get();
                case FRIEND:
                    return config.friendColor.get();
                case ENEMY:
                    return config.enemyColor.get();
                default:
                    return config.otherColor.get();
            }
        }
    }

    static final class Row {
        final TimerType type;
        Group group;
        String name;
        String time;
        long until;
        long refresh;
        /**
         * Starts at Long.MIN_VALUE so the first updateTime formats the text for any ordinary
         * remaining time.
         */
        private long tenths = Long.MIN_VALUE;
        int nameWidth = -1;
        int timeWidth = -1;

        Row(TimerType type, Group group, String name, long remainingNanos) {
            this.type = type;
            update(group, name, remainingNanos);
        }

        /**
         * The group is always assigned; the name width is reset only when the name text changes.
         */
        void update(Group group, String name, long remainingNanos) {
            this.group = group;
            if (!name.equals(this.name)) {
                this.name = name;
                nameWidth = -1;
            }
            updateTime(remainingNanos);
        }

        /**
         * Rounds the remaining time up to tenths of a second: 3_500_000_000 ns gives 35 and
         * "3.5s", 1 ns gives "0.1s", and 0 gives "0.0s". Returns true and clears timeWidth only
         * when the shown value changed.
         */
        boolean updateTime(long remainingNanos) {
            long next = (remainingNanos + 99_999_999L) / 100_000_000L;
            if (tenths == next) {
                return false;
            }
            tenths = next;
            time = tenths / 10L + "." + tenths % 10L + "s";
            timeWidth = -1;
            return true;
        }
    }
}

/*
 * Caches the strings shown in one player's nametag with their measured pixel widths, so text is
 * measured only when it actually changes. Each update method compares its inputs with the last
 * ones kept in private fields and returns early when nothing differs. The renderers read the
 * package-visible text and width fields, and NametagOverlayRenderer also writes x, y, scale and
 * opacity each frame.
 */
package pit12.feature.render.nametag;

import java.util.Objects;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.EnumChatFormatting;

import pit12.shared.rendering.FontWidths;

final class NametagText
{
    /**
     * Enchantment lines; null means no line and a width of 0.
     */
    String heldItem, leggings;
    int heldItemWidth, leggingsWidth;
    String name;
    int nameWidth;
    String score;
    int scoreWidth;
    LunarNametagSource.Name lunarName;
    /**
     * Canvas placement and fade, written by NametagOverlayRenderer before drawing.
     */
    float x, y, scale, opacity;
    /**
     * Last inputs seen, kept only for change detection.
     */
    private String displayName, teamPrefix, teamSuffix, baseName;
    private String nameSuffix;
    private boolean dynamicName;
    private boolean nicked;
    private String realName, health, countdowns;
    private long cooldownTenths;
    /**
     * Returned unchanged when the first call matches the field defaults: not nicked, null strings
     * and zero cooldown.
     */
    private String suffix = "";
    private int scorePoints;
    private String scoreTitle;

    NametagText(final String heldItem, final String leggings, final FontRenderer fontRenderer)
    {
        updateEnchantments(heldItem, leggings, fontRenderer);
    }

    void updateEnchantments(final String heldItem, final String leggings, final FontRenderer fontRenderer)
    {
        if(!Objects.equals(this.heldItem, heldItem))
        {
            this.heldItem = heldItem;
            heldItemWidth = heldItem == null ? 0 : FontWidths.measure(fontRenderer, heldItem);
        }
        if(!Objects.equals(this.leggings, leggings))
        {
            this.leggings = leggings;
            leggingsWidth = leggings == null ? 0 : FontWidths.measure(fontRenderer, leggings);
        }
    }

    /**
     * Rebuilds the suffix only when one of its inputs changes; otherwise returns the cached one.
     */
    String updateSuffix(final boolean nicked, final String realName, final String health,
            final String countdowns, final long cooldownTenths)
    {
        if(this.nicked == nicked && Objects.equals(this.realName, realName)
                && Objects.equals(this.health, health) && Objects.equals(this.countdowns, countdowns)
                && this.cooldownTenths == cooldownTenths) return suffix;
        this.nicked = nicked;
        this.realName = realName;
        this.health = health;
        this.countdowns = countdowns;
        this.cooldownTenths = cooldownTenths;
        final StringBuilder text = new StringBuilder(32);
        // A known real name replaces the nicked marker; each variant starts with a space and
        // formatting codes.
        if(realName != null) text.append(" \u00A7c(\u00A77").append(realName).append("\u00A7c)");
        else if(nicked) text.append(" \u00A7e\u00A7lN");
        if(health != null) text.append(" \u00A7c").append(health);
        text.append(countdowns);
        // Tenths are split into whole and fractional seconds, so 37 becomes 3.7s, and 0 appends
        // nothing.
        if(cooldownTenths != 0L) text.append(" \u00A7b").append(cooldownTenths / 10L)
                .append('.').append(cooldownTenths % 10L).append('s');
        suffix = text.toString();
        return suffix;
    }

    void updateName(final EntityPlayer player, final String suffix, final FontRenderer fontRenderer)
    {
        final String displayName = player.getDisplayNameString();
        final Team team = player.func_96124_cp();
        final String prefix = team instanceof ScorePlayerTeam ? ((ScorePlayerTeam)team).func_96668_e() : null;
        final String teamSuffix = team instanceof ScorePlayerTeam ? ((ScorePlayerTeam)team).func_96663_f() : null;
        // A name is dynamic when the player has any prefixes or suffixes, or a team whose class is
        // not exactly ScorePlayerTeam; such names are rebuilt on every call.
        final boolean dynamicName = !player.getPrefixes().isEmpty() || !player.getSuffixes().isEmpty()
                || (team != null && team.getClass() != ScorePlayerTeam.class);
        String baseName = this.baseName;
        // Rebuilds when nothing is cached, any input changed, or the name is or just was dynamic,
        // so a switch back to static is picked up once.
        if(baseName == null || !Objects.equals(this.displayName, displayName)
                || !Objects.equals(teamPrefix, prefix) || !Objects.equals(teamSuffix, this.teamSuffix)
                || this.dynamicName || dynamicName)
        {
            // Static names are the team-formatted display name wrapped in RESET codes.
            baseName = dynamicName ? player.func_145748_c_().func_150254_d()
                    : EnumChatFormatting.RESET + ScorePlayerTeam.func_96667_a(team, displayName)
                    + EnumChatFormatting.RESET;
            this.displayName = displayName;
            this.teamPrefix = prefix;
            this.teamSuffix = teamSuffix;
        }
        this.dynamicName = dynamicName;
        // Unchanged text skips remeasuring; suffix must not be null because of the isEmpty call
        // below.
        if(Objects.equals(this.baseName, baseName) && Objects.equals(nameSuffix, suffix)) return;
        this.baseName = baseName;
        nameSuffix = suffix;
        setName(suffix.isEmpty() ? baseName : baseName + suffix, fontRenderer);
    }

    void setName(final String name, final FontRenderer fontRenderer)
    {
        // name must be non-null; equal text keeps the cached width.
        if(name.equals(this.name)) return;
        this.name = name;
        nameWidth = FontWidths.measure(fontRenderer, name);
    }

    void updateScore(final EntityPlayer player, final Scoreboard scoreboard,
            final ScoreObjective objective, final FontRenderer fontRenderer)
    {
        // A null objective clears the score, so the overlay neither draws it nor lifts the tag for
        // it.
        if(objective == null)
        {
            score = null;
            scoreWidth = 0;
            return;
        }
        final int points = scoreboard.func_96529_a(player.func_70005_c_(), objective).func_96652_c();
        final String title = objective.func_96678_d();
        // Also rebuilds after a clear, because score is then null; 12 points with the title Kills
        // yields "12 Kills".
        if(score != null && scorePoints == points && Objects.equals(scoreTitle, title)) return;
        scorePoints = points;
        scoreTitle = title;
        score = points + " " + title;
        scoreWidth = FontWidths.measure(fontRenderer, score);
    }
}

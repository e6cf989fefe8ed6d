/*
 * Turns the tab-list players into grouped entries for the player-list overlay, rebuilding on every
 * build call. For each listed player it works out which groups apply: friend or enemy from the
 * relation, nicked, and an equipment group read from the leggings. It keeps only groups the config
 * shows, applies the spawn filter, then computes distance and a view-relative direction. Name,
 * leggings and held-item text are reused from the previous build's entry for the same UUID until
 * the world changes or rebuildText is set. clear drops that cache, and build calls it itself when
 * no world or network handler exists.
 */
package pit12.feature.render.playerlist;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.entity.player.EntityPlayer;

import pit12.feature.client.denick.api.DenickNames;
import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationLookup;
import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentFormat;
import pit12.runtime.nick.NickTracker;
import pit12.runtime.pit.PitContext;
import pit12.runtime.pit.PitSnapshot;
import pit12.runtime.pit.SpawnState;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentAccess;
import pit12.runtime.player.PlayerEquipmentSnapshot;
import pit12.runtime.player.PlayerNameCache;

final class PlayerListBuilder {
	private final Minecraft minecraft;
	private final PlayerEquipmentAccess equipment;
	private final PlayerEntityTracker players;
	private final PitContext pitContext;
	private final PlayerListConfig config;
	private final RelationLookup relations;
	private final PlayerNameCache playerNames;
	private final DenickNames denickNames;
	private final NickTracker nicks;

	/**
	 * Rewritten per player on each build; entries for players who leave the list stay until the
	 * map is cleared.
	 */
	private final Map<UUID, PlayerListEntry> previousEntries = new HashMap<>();
	private WorldClient previousWorld;

	PlayerListBuilder(Minecraft minecraft, PlayerEntityTracker players, PlayerEquipmentAccess equipment, PitContext pitContext, PlayerListConfig config, RelationLookup relations, PlayerNameCache playerNames, DenickNames denickNames, NickTracker nicks) {
		this.minecraft = minecraft;
		this.players = players;
		this.equipment = equipment;
		this.pitContext = pitContext;
		this.config = config;
		this.relations = relations;
		this.playerNames = playerNames;
		this.denickNames = denickNames;
		this.nicks = nicks;
	}

	PlayerListSnapshot build(boolean realNames, boolean rebuildText) {
		WorldClient world = this.minecraft.field_71441_e;
		if (world == null || this.minecraft.func_147114_u() == null) {
			this.clear();
			return PlayerListSnapshot.empty();
		}

		// Cached texts depend on world and config, so they are discarded when the world instance
		// changes or a text rebuild is requested.
		if (rebuildText || world != this.previousWorld) {
			this.previousEntries.clear();
		}
		this.previousWorld = world;

		EntityPlayer localPlayer = this.minecraft.field_71439_g;
		double forwardX = 0;
		double forwardZ = 0;
		double rightX = 0;
		double rightZ = 0;
		if (this.config.showDirection() && localPlayer != null) {
			// Builds a horizontal forward vector (−sin, cos) and a perpendicular right vector
			// (−cos, −sin) from yaw; yaw 0 gives forward (0, 1) and right (−1, 0). With direction
			// off both stay zero and direction() is never called.
			double yaw = Math.toRadians(localPlayer.field_70177_z);
			forwardX = -Math.sin(yaw);
			forwardZ = Math.cos(yaw);
			rightX = -forwardZ;
			rightZ = forwardX;
		}

		EnumMap<PlayerListGroup, List<PlayerListEntry>> groups = new EnumMap<>(PlayerListGroup.class);
		PitSnapshot pitSnapshot = this.pitContext.current();
		for (NetworkPlayerInfo info : this.minecraft.func_147114_u().func_175106_d()) {
			UUID playerId = info.func_178845_a().getId();
			if (playerId == null) {
				continue;
			}

			PlayerEquipmentSnapshot playerEquipment = this.equipment.loadedEquipment(playerId);
			Relation relation = this.relations.relationOf(playerId);
			// Only FRIEND and ENEMY map to a special group; any other relation yields null.
			PlayerListGroup special = relation == Relation.FRIEND ? PlayerListGroup.FRIEND : relation == Relation.ENEMY ? PlayerListGroup.ENEMY : null;
			PlayerListGroup group = equipmentGroup(playerEquipment);
			boolean showSpecial = special != null && this.config.showGroup(special);
			boolean nicked = this.nicks.isNicked(playerId);
			boolean showNick = this.config.showGroup(PlayerListGroup.NICK) && nicked;
			boolean showEquipment = group != null && this.config.showGroup(group);
			// A player is skipped unless at least one enabled group applies; otherwise the same
			// entry object can go into up to three groups.
			if (!showSpecial && !showNick && !showEquipment) {
				continue;
			}

			EntityPlayer player = this.players.loadedPlayer(playerId);
			// The spawn test runs only when a spawn option is on and the entity is loaded, so
			// players without a loaded entity never count as in spawn.
			boolean spawn = (this.config.hideSpawn() || this.config.showSpawn()) && player != null && pitSnapshot.spawnStateAt(player.field_70165_t, player.field_70163_u, player.field_70161_v) == SpawnState.IN_SPAWN;
			if (this.config.hideSpawn() && spawn) {
				continue;
			}

			PlayerListEntry previous = this.previousEntries.get(playerId);
			// A cached name is already final, including any real name or marker; a null fresh name
			// drops the player from this build.
			String name = previous != null ? previous.name() : this.config.shortPlayerNames() ? this.playerNames.shortName(playerId) : this.playerNames.displayName(playerId);
			if (name == null) {
				continue;
			}
			// Real-name substitution and the nick marker apply only to fresh names, so cached
			// names are never marked twice.
			if (previous == null) {
				String realName = realNames ? this.denickNames.realDisplayName(playerId) : null;
				if (realName != null) {
					name = realName;
				} else if (this.config.nickMarker() && nicked) {
					name = name.trim() + " §e§lN";
				}
			}

			boolean distanceKnown = localPlayer != null && player != null;
			boolean directionKnown = this.config.showDirection() && localPlayer != null && player != null;
			float distance = distanceKnown ? distance(localPlayer, player) : 0;
			float direction = directionKnown ? direction(localPlayer, player, forwardX, forwardZ, rightX, rightZ) : 0;
			// Equipment texts follow the same caching and stay null when hidden or when the slot
			// is unknown.
			String leggingsText = previous != null ? previous.leggingsText() : this.config.showLeggings() && playerEquipment != null && playerEquipment.leggingsKnown() ? PitEnchantmentFormat.format(playerEquipment.leggingsEnchantments(), this.config.enchantmentFormat(), this.config.showGem()) : null;
			String heldItemText = previous != null ? previous.heldItemText() : this.config.showHeldItem() && playerEquipment != null && playerEquipment.heldItemKnown() ? PitEnchantmentFormat.format(playerEquipment.heldEnchantments(), this.config.enchantmentFormat(), this.config.showGem()) : null;
			PlayerListEntry entry = new PlayerListEntry(playerId, player == null ? 0 : player.func_145782_y(), name, leggingsText, heldItemText, distance, direction, distanceKnown, directionKnown, this.config.showSpawn() && spawn);
			// Distance text is reused when the rounded distance, the known flag and the spawn flag
			// are unchanged; 12.4 and 11.6 both round to 12, so the old text carries over.
			if (previous != null && Math.round(distance) == Math.round(previous.distance()) && distanceKnown == previous.distanceKnown() && entry.spawn() == previous.spawn()) {
				entry.distanceText = previous.distanceText;
			}
			this.previousEntries.put(playerId, entry);
			if (showSpecial) {
				add(groups, special, entry);
			}
			if (showNick) {
				add(groups, PlayerListGroup.NICK, entry);
			}
			if (showEquipment) {
				add(groups, group, entry);
			}
		}
		return PlayerListSnapshot.create(groups);
	}

	void clear() {
		this.previousEntries.clear();
		this.previousWorld = null;
	}

	private static void add(Map<PlayerListGroup, List<PlayerListEntry>> groups, PlayerListGroup group, PlayerListEntry entry) {
		groups.computeIfAbsent(group, key -> new ArrayList<>()).add(entry);
	}

	/**
	 * Regularity takes priority over Somber, which takes priority over golden leggings; unknown
	 * leggings give no group.
	 */
	private static PlayerListGroup equipmentGroup(PlayerEquipmentSnapshot equipment) {
		if (equipment == null || !equipment.leggingsKnown()) {
			return null;
		}
		if (equipment.leggingsEnchantments().contains(PitEnchantment.Regularity)) {
			return PlayerListGroup.REGULARITY;
		}
		if (equipment.leggingsEnchantments().contains(PitEnchantment.Somber)) {
			return PlayerListGroup.DARK;
		}
		return equipment.hasGoldenLeggings() ? PlayerListGroup.BOUNTY_HUNTER : null;
	}

	/**
	 * Full three-dimensional straight-line distance between the two positions.
	 */
	private static float distance(EntityPlayer localPlayer, EntityPlayer player) {
		double dx = player.field_70165_t - localPlayer.field_70165_t;
		double dy = player.field_70163_u - localPlayer.field_70163_u;
		double dz = player.field_70161_v - localPlayer.field_70161_v;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Projects the horizontal offset onto the forward and right vectors, then takes atan2 in
	 * degrees: a target straight ahead gives 0, one along the right vector gives 90, one behind
	 * gives ±180. Height is ignored.
	 */
	private static float direction(EntityPlayer localPlayer, EntityPlayer player, double forwardX, double forwardZ, double rightX, double rightZ) {
		double dx = player.field_70165_t - localPlayer.field_70165_t;
		double dz = player.field_70161_v - localPlayer.field_70161_v;
		double forward = dx * forwardX + dz * forwardZ;
		double right = dx * rightX + dz * rightZ;
		return (float) Math.toDegrees(Math.atan2(right, forward));
	}
}

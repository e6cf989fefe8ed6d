package pit12.feature.client.webui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationEntry;
import pit12.feature.client.relation.api.Relations;
import pit12.feature.combat.swap.api.SwapBindings;
import pit12.runtime.config.ChoiceSetting;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.ConfigOption;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.NumberSetting;
import pit12.runtime.config.Setting;
import pit12.runtime.config.profile.api.ProfileSummary;
import pit12.runtime.config.profile.api.Profiles;
import pit12.runtime.config.profile.api.ProfilesSnapshot;
import pit12.runtime.languages.Languages;
import pit12.shared.input.Keybind;

final class WebUiState {
	private static final String BUILD_LABEL = buildLabel();

	private final ConfigCatalog catalog;
	private final WebUiConfig config;
	private final Profiles profiles;
	private final Relations relations;
	private final SwapBindings swapBindings;
	private final Languages language;
	private final WebUiPreferences preferences;

	WebUiState(ConfigCatalog catalog, WebUiConfig config, Profiles profiles, Relations relations,
			SwapBindings swapBindings, Languages language, WebUiPreferences preferences) {
		this.catalog = catalog;
		this.config = config;
		this.profiles = profiles;
		this.relations = relations;
		this.swapBindings = swapBindings;
		this.language = language;
		this.preferences = preferences;
	}

	Map<String, Object> catalog() {
		List<Object> features = new ArrayList<Object>();
		for (FeatureConfig feature : catalog.features())
			features.add(featureState(feature));
		return WebUiJson.object("version", BUILD_LABEL, "language", language.locale(), "features", features,
				"settings", featureState(config));
	}

	List<Object> values() {
		List<Object> values = new ArrayList<Object>();
		for (FeatureConfig feature : catalog.features())
			values.addAll(values(feature));
		return values;
	}

	List<Object> values(FeatureConfig feature) {
		List<Object> values = new ArrayList<Object>();
		if (feature.toggleable())
			values.add(WebUiJson.object("featureId", feature.id(), "settingId", "enabled", "value", feature.enabled()));
		for (ConfigOption<?> option : feature.options()) {
			Setting<?> setting = option.setting();
			Map<String, Object> value = WebUiJson.object("featureId", feature.id(), "settingId", setting.id(), "value",
					setting.get());
			if (option.kind() == ConfigOption.Kind.KEYBIND)
				value.put("keyName", Keybind.name((Integer) setting.get()));
			values.add(value);
		}
		return values;
	}

	Map<String, Object> preferences() {
		return WebUiJson.object("favorites", preferences.favorites(), "languageHint", config.languageHint().get(),
				"ready", preferences.ready(), "problem", Languages.sourceText(preferences.problem()));
	}

	Map<String, Object> profiles() {
		ProfilesSnapshot snapshot = profiles.snapshot();
		List<Object> entries = new ArrayList<Object>();
		for (ProfileSummary profile : snapshot.profiles())
			entries.add(WebUiJson.object("id", profile.id().toString(), "name", profile.name()));
		return WebUiJson.object("loadState", snapshot.loadState().name(), "activeId",
				snapshot.activeProfileId() == null ? null : snapshot.activeProfileId().toString(), "entries", entries,
				"problems", snapshot.problems(), "unpersisted", snapshot.hasUnpersistedChanges());
	}

	Map<String, Object> relations() {
		List<Object> entries = new ArrayList<Object>();
		for (Relation type : new Relation[] { Relation.FRIEND, Relation.ENEMY }) {
			for (RelationEntry entry : relations.entries(type))
				entries.add(WebUiJson.object("uuid",
						entry.playerId() == null ? null : entry.playerId().toString(), "name", entry.name(),
						"relation", type.name()));
		}
		return WebUiJson.object("problem", relations.readinessProblem(), "entries", entries);
	}

	Map<String, Object> transfer() {
		return WebUiJson.object("swapBindings",
				WebUiJson.object("problem", swapBindings.readinessProblem()));
	}

	List<Object> links() {
		List<Object> links = new ArrayList<Object>();
		links.add(WebUiJson.object("id", "discord", "name", "Discord", "url", "https://chat.example/invite"));
		links.add(WebUiJson.object("id", "github", "name", "GitHub", "url", "https://code.example/project"));
		return links;
	}

	private Map<String, Object> featureState(FeatureConfig feature) {
		List<Object> sections = new ArrayList<Object>();
		Map<String, Map<String, Object>> byId = new LinkedHashMap<String, Map<String, Object>>();
		for (ConfigOption<?> option : feature.options()) {
			String sectionId = option.section() == null ? null : option.section().id();
			String groupId = (option.category() == null ? "" : option.category().id()) + "/"
					+ (sectionId == null ? "" : sectionId);
			Map<String, Object> section = byId.get(groupId);
			if (section == null) {
				section = WebUiJson.object("id", sectionId, "name",
						option.section() == null ? null : option.section().displayName(), "subcategory",
						option.category() == null ? null
								: WebUiJson.object("id", option.category().id(), "name",
										option.category().displayName()),
						"options", new ArrayList<Object>());
				byId.put(groupId, section);
				sections.add(section);
			}
			@SuppressWarnings("unchecked")
			List<Object> options = (List<Object>) section.get("options");
			options.add(optionState(option));
		}
		ConfigCategory category = feature.category();
		return WebUiJson.object("id", feature.id(), "name", feature.displayName(), "description",
				feature.description(), "categoryId", category == null ? "" : category.id(), "category",
				category == null ? "" : category.displayName(), "toggleable", feature.toggleable(), "enabled",
				feature.enabled(), "sections", sections);
	}

	private static String buildLabel() {
		return "1.7";
	}

	private Map<String, Object> optionState(ConfigOption<?> option) {
		Setting<?> setting = option.setting();
		Map<String, Object> value = WebUiJson.object("id", setting.id(), "name", setting.displayName(),
				"description", setting.description(),
				"kind", setting == config.language() ? "CHOICE" : option.kind().name(),
				"value", setting.get());
		if (setting instanceof NumberSetting) {
			NumberSetting<?> number = (NumberSetting<?>) setting;
			value.put("min", number.minimumValue());
			value.put("max", number.maximumValue());
			value.put("step", number.stepValue());
		}
		if (setting == config.language()) {
			List<Object> choices = new ArrayList<Object>();
			for (Map.Entry<String, String> entry : language.names().entrySet())
				choices.add(WebUiJson.object("value", entry.getKey(), "name", entry.getValue(), "locale",
						entry.getKey(), "displayName", language.displayNameSource(entry.getKey())));
			value.put("choices", choices);
		} else if (setting instanceof ChoiceSetting) {
			List<Object> choices = new ArrayList<Object>();
			for (ChoiceSetting.Choice choice : ((ChoiceSetting) setting).choices())
				choices.add(WebUiJson.object("value", choice.value(), "name", choice.displayName()));
			value.put("choices", choices);
		}
		if (option.kind() == ConfigOption.Kind.KEYBIND)
			value.put("keyName", Keybind.name((Integer) setting.get()));
		return value;
	}
}

/*
 * Holds the key-to-message map. It is loaded from a JSON file on one daemon worker thread, and
 * every edit is written back through that same worker. Results and errors come back through
 * client.execute and apply only while the worker that produced them is still current, so a stopped
 * run cannot change state. ready gates lookups and edits, while clear needs only a started worker
 * with loading finished. After a failed load, clear is therefore the way to reset.
 */
package pit12.feature.misc.chatmacro;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.util.ChatAllowedCharacters;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.input.Keyboard;

import pit12.runtime.languages.Languages;
import pit12.shared.concurrent.ClientThread;
import pit12.shared.storage.AtomicFile;

final class MacroBindings {
	private static final Logger LOGGER = LogManager.getLogger(MacroBindings.class);

	private final ClientThread client;
	private final Path path;
	private final Consumer<String> report;
	/**
	 * Insertion order is kept, so the saved file lists keys in the order they were bound or
	 * loaded.
	 */
	private final Map<Integer, String> bindings = new LinkedHashMap<>();

	/**
	 * worker is non-null between start and stop. loading stays true until the first load result is
	 * applied.
	 */
	private ExecutorService worker;
	private boolean loading;
	private boolean ready;

	MacroBindings(ClientThread client, Path path, Consumer<String> report) {
		this.client = client;
		this.path = path;
		this.report = report;
	}

	void start() {
		client.check();
		if (worker != null) {
			return;
		}

		loading = true;
		ready = false;
		// One thread runs the load and then every save in submission order, so a save never runs
		// before the load.
		ExecutorService started = Executors.newSingleThreadExecutor(task -> {
			Thread thread = new Thread(task, "12pit-chat-macros");
			thread.setDaemon(true);
			return thread;
		});
		worker = started;
		started.execute(() -> {
			Map<Integer, String> loaded;
			try {
				// A missing file yields an empty map, which still makes the bindings ready.
				loaded = Files.notExists(path)
					? new LinkedHashMap<>()
					: decode(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
			} catch (IOException | SecurityException | JsonParseException | IllegalArgumentException failure) {
				LOGGER.warn("Could not load chat macros from {}", path, failure);
				client.execute(() -> {
					if (worker != started) {
						return;
					}
					loading = false;
					report.accept(Languages.source("Chat macros could not be loaded. Use /macro clear to reset them"));
				});
				return;
			}

			client.execute(() -> {
				if (worker != started) {
					return;
				}
				bindings.clear();
				bindings.putAll(loaded);
				loading = false;
				ready = true;
			});
		});
	}

	void stop() {
		client.check();
		ExecutorService stopped = worker;
		if (stopped == null) {
			return;
		}

		worker = null;
		stopped.shutdown();
		try {
			// Queued saves get up to 1.5 seconds to finish before the worker is interrupted.
			if (!stopped.awaitTermination(1500L, TimeUnit.MILLISECONDS)) {
				stopped.shutdownNow();
			}
		} catch (InterruptedException interrupted) {
			stopped.shutdownNow();
			Thread.currentThread().interrupt();
		}
		loading = false;
		ready = false;
	}

	String message(int key) {
		// Returns null before loading finishes, so no key is consumed then.
		return ready ? bindings.get(key) : null;
	}

	Map<Integer, String> entries() {
		// Returns the live map, not a copy.
		return bindings;
	}

	void bind(int key, String message) {
		requireReady();
		checkMessage(message);
		bindings.put(key, message);
		persist();
	}

	boolean remove(int key) {
		requireReady();
		if (bindings.remove(key) == null) {
			return false;
		}
		persist();
		return true;
	}

	void clear() {
		client.check();
		if (worker == null || loading) {
			throw new IllegalArgumentException("Chat macros are unavailable or still loading");
		}
		bindings.clear();
		ready = true;
		persist();
	}

	void requireReady() {
		client.check();
		if (!ready) {
			throw new IllegalArgumentException("Chat macros are not ready");
		}
	}

	private void persist() {
		// The copy freezes the current bindings, so later edits cannot change what this write
		// serializes.
		Map<Integer, String> saved = new LinkedHashMap<>(bindings);
		ExecutorService writer = worker;
		writer.execute(() -> {
			JsonObject root = new JsonObject();
			for (Map.Entry<Integer, String> entry : saved.entrySet()) {
				root.addProperty(Keyboard.getKeyName(entry.getKey()), entry.getValue());
			}

			try {
				AtomicFile.write(path, new GsonBuilder().setPrettyPrinting().create().toJson(root));
			} catch (IOException | SecurityException failure) {
				LOGGER.warn("Could not save chat macros to {}", path, failure);
				client.execute(() -> {
					// The error is reported only if this worker is still the current one.
					if (worker == writer) {
						report.accept(Languages.source("Chat macros could not be saved"));
					}
				});
			}
		});
	}

	private static Map<Integer, String> decode(String text) {
		JsonElement parsed = new JsonParser().parse(text);
		if (!parsed.isJsonObject()) {
			throw new IllegalArgumentException("Expected chat macro bindings");
		}

		Map<Integer, String> result = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> entry : parsed.getAsJsonObject().entrySet()) {
			// Names are uppercased before lookup. An unknown name, or two names for the same key
			// such as "a" and "A", rejects the file.
			int key = Keyboard.getKeyIndex(entry.getKey().toUpperCase(Locale.ROOT));
			if (key == Keyboard.KEY_NONE || result.containsKey(key)) {
				throw new IllegalArgumentException("Invalid macro key");
			}

			JsonElement value = entry.getValue();
			if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
				throw new IllegalArgumentException("Expected a chat message");
			}
			String message = value.getAsString();
			checkMessage(message);
			result.put(key, message);
		}
		return result;
	}

	private static void checkMessage(String message) {
		// Blank messages such as "   " are rejected, as are messages over 100 characters. Each
		// remaining character must pass ChatAllowedCharacters.
		if (message.trim().isEmpty() || message.length() > 100) {
			throw new IllegalArgumentException("Chat messages must contain 1 to 100 characters");
		}
		for (int i = 0; i < message.length(); i++) {
			if (!ChatAllowedCharacters.func_71566_a(message.charAt(i))) {
				throw new IllegalArgumentException("The chat message contains an invalid character");
			}
		}
	}
}

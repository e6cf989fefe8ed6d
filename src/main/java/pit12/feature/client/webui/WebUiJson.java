/*
 * JSON helpers for the web UI: ordered maps for answers, required string fields read from
 * requests, and values written with Gson.
 */
package pit12.feature.client.webui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class WebUiJson {
    /**
     * serializeNulls keeps keys whose value is null, so map entries set to null still appear in
     * the output.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private WebUiJson() {
    }

    /** A mutable, ordered map of alternating keys and values; values may be null. */
    static Map<String, Object> object(Object... keyValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        // Keys must be Strings at even positions; an odd count throws
        // ArrayIndexOutOfBoundsException when reading the last key's value.
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    static String requiredString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // Numbers and booleans are refused, even though getAsString could read them.
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("Expected a string: " + key);
        }
        return value.getAsString();
    }

    static String write(Object value) {
        return GSON.toJson(value);
    }
}

package pit12.feature.client.relation;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Asks the Mojang profile service for a name's profile. The system property pit12.mojang.url
 * points it at another host (the stand-in); the real service is the default.
 */
public final class MojangProfileLookup implements IdentityResolver {
    public static final String DEFAULT_URL = "https://api.mojang.com";

    /** A player's id and the name as Mojang spells it. */
    public static final class Profile {
        private final UUID id;
        private final String name;

        public Profile(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        public UUID id() {
            return id;
        }

        public String name() {
            return name;
        }
    }

    /** Null when no profile has the name: the service answers 204 or 404 then. */
    @Override
    public Profile lookup(String name) throws IOException {
        URL url = new URL(System.getProperty("pit12.mojang.url", DEFAULT_URL) + "/users/profiles/minecraft/" + name);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int code = connection.getResponseCode();
            if (code == 204 || code == 404) {
                return null;
            }
            if (code != 200) {
                throw new IOException("Profile lookup answered " + code);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonObject profile = new JsonParser().parse(reader).getAsJsonObject();
                String id = profile.get("id").getAsString();
                return new Profile(new UUID(Long.parseUnsignedLong(id.substring(0, 16), 16), Long.parseUnsignedLong(id.substring(16), 16)),
                        profile.get("name").getAsString());
            } catch (RuntimeException e) {
                throw new IOException("Profile lookup gave an invalid answer", e);
            }
        } finally {
            connection.disconnect();
        }
    }
}

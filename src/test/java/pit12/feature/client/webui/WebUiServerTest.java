package pit12.feature.client.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.feature.client.relation.RelationStore;
import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationEntry;
import pit12.feature.client.relation.api.RelationReadiness;
import pit12.feature.combat.autoclicker.AutoClickerConfig;
import pit12.feature.combat.swap.SwapBindingsStore;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.profile.ProfileStore;
import pit12.runtime.languages.Languages;

/** The server on a free port with the real catalogs, profiles, relations and swap bindings; the direct executor is the client thread. */
class WebUiServerTest {
    private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private final AutoClickerConfig clicker = new AutoClickerConfig();
    private ProfileStore profiles;
    private RelationStore relations;
    private SwapBindingsStore swap;
    private WebUiServer server;
    @TempDir Path dir;

    @BeforeEach
    void start() throws Exception {
        ConfigCatalog catalog = new ConfigCatalog(Runnable::run);
        ConfigCatalog settings = new ConfigCatalog(Runnable::run);
        WebUiConfig config = new WebUiConfig();
        catalog.register(clicker);
        settings.register(config);
        profiles = new ProfileStore(dir, catalog);
        profiles.load();
        System.setProperty("pit12.mojang.url", "http://127.0.0.1:1");
        relations = new RelationStore(dir.resolve("relations.json"), Runnable::run);
        relations.start();
        swap = new SwapBindingsStore(dir.resolve("swap-bindings.txt"));
        WebUiPreferences preferences = new WebUiPreferences(dir.resolve("webui.json"), config);
        preferences.load();
        System.setProperty("pit12.webui.port", "0");
        server = new WebUiServer(catalog, settings, config, profiles, relations, swap, new Languages(), preferences, Runnable::run);
        server.start();
        for (int i = 0; relations.readiness() != RelationReadiness.READY; i++) {
            assertTrue(i < 200);
            Thread.sleep(25);
        }
    }

    @AfterEach
    void stop() {
        server.stop();
        relations.stop();
        System.clearProperty("pit12.webui.port");
        System.clearProperty("pit12.mojang.url");
    }

    private HttpResponse<String> send(String method, String path, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        return http.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private List<String> messages(String relationChange) throws Exception {
        HttpResponse<String> response = send("PATCH", "/api/relations", relationChange);
        assertEquals(200, response.statusCode(), response.body());
        List<String> messages = new ArrayList<>();
        for (JsonElement result : new JsonParser().parse(response.body()).getAsJsonObject().getAsJsonArray("results")) {
            messages.add(result.getAsJsonObject().get("message").getAsString());
        }
        return messages;
    }

    @Test
    void routesAnswerWithTheirStatusCodes() throws Exception {
        assertTrue(send("GET", "/", null).body().contains("<script>"));
        assertEquals(200, send("GET", "/api/settings/autoclicker", null).statusCode());
        assertEquals(400, send("GET", "/api/settings/nothing", null).statusCode());
        assertEquals(404, send("GET", "/api/nothing", null).statusCode());
        HttpResponse<String> wrongMethod = send("POST", "/api/settings", "{}");
        assertEquals(405, wrongMethod.statusCode());
        assertEquals(Set.of("GET", "DELETE"), Set.of(wrongMethod.headers().firstValue("Allow").get().split(", ")));
        assertEquals(413, send("PUT", "/api/settings/autoclicker/left_cps_max", "{\"value\":\"" + "x".repeat(8192) + "\"}").statusCode());
        assertEquals(413, send("DELETE", "/api/settings", "{}").statusCode());
        assertEquals(400, send("POST", "/api/profiles", "[\"not an object\"]").statusCode());
        assertEquals(400, send("POST", "/api/profiles", "{").statusCode());
    }

    @Test
    void aPreferenceThatCannotBeSavedIsReported() throws Exception {
        Files.createDirectories(dir.resolve("webui.json").resolve("taken"));
        assertTrue(send("PATCH", "/api/preferences", "{\"favorites\":{\"autoclicker\":true}}").body().contains("Could not save"));
    }

    @Test
    void settingsAreValidatedBeforeTheyChange() throws Exception {
        assertTrue(send("GET", "/api/settings", null).body().contains("\"id\":\"left_cps_max\""));
        assertEquals(400, send("PUT", "/api/settings/autoclicker/left_cps_max", "{\"value\":\"fast\"}").statusCode());
        assertEquals(400, send("PUT", "/api/settings/autoclicker/left_cps_max", "{\"value\":21}").statusCode());
        assertEquals(400, send("PUT", "/api/settings/autoclicker/nothing", "{\"value\":1}").statusCode());
        assertEquals(400, send("PUT", "/api/settings/autoclicker/left_toggle_key", "{\"value\":5}").statusCode());
        assertEquals(400, send("PUT", "/api/settings/autoclicker/enabled", "{\"value\":1}").statusCode());
        assertEquals(400, send("PUT", "/api/settings/webui/language", "{\"value\":\"xx_xx\"}").statusCode());
        assertEquals(12, clicker.leftCpsMax().get());
        assertEquals(200, send("PUT", "/api/settings/autoclicker/left_cps_max", "{\"value\":15}").statusCode());
        assertEquals(200, send("PUT", "/api/settings/autoclicker/left_toggle_key", "{\"value\":\"R\"}").statusCode());
        assertEquals(15, clicker.leftCpsMax().get());
        // The cached catalog is rebuilt after the change.
        assertTrue(send("GET", "/api/settings", null).body().matches("(?s).*\"id\":\"left_cps_max\"[^}]*\"value\":15[,}].*"));
    }

    @Test
    void eventStreamsTellChangedPathsAndAreLimitedToEight() throws Exception {
        List<InputStream> streams = new ArrayList<>();
        HttpRequest events = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/api/events")).build();
        for (int i = 0; i < WebUiEvents.MAX_STREAMS; i++) {
            HttpResponse<InputStream> stream = http.send(events, HttpResponse.BodyHandlers.ofInputStream());
            assertEquals(200, stream.statusCode());
            streams.add(stream.body());
        }
        HttpResponse<InputStream> refused = http.send(events, HttpResponse.BodyHandlers.ofInputStream());
        refused.body().close();
        assertEquals(503, refused.statusCode());
        send("PUT", "/api/settings/autoclicker/left_cps_max", "{\"value\":15}");
        BufferedReader reader = new BufferedReader(new InputStreamReader(streams.get(7), StandardCharsets.UTF_8));
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            String line;
            do {
                line = reader.readLine();
            } while (!"data: /api/settings/autoclicker".equals(line));
        });
        for (InputStream stream : streams) {
            stream.close();
        }
    }

    @Test
    void relationChangesAreCheckedEntryByEntry() throws Exception {
        assertEquals(400, send("PATCH", "/api/relations", "{\"relation\":\"FRIEND\",\"add\":[" + "{\"name\":\"a\"},".repeat(100) + "{\"name\":\"b\"}]}").statusCode());
        assertEquals(400, send("PATCH", "/api/relations", "{\"relation\":\"FRIEND\",\"add\":[],\"remove\":[]}").statusCode());
        assertEquals(400, send("PATCH", "/api/relations", "{\"relation\":\"NONE\",\"add\":[]}").statusCode());
        assertEquals(400, send("PATCH", "/api/relations", "{\"relation\":\"FRIEND\",\"add\":[{\"name\":\"Steve\",\"uuid\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}]}").statusCode());
        assertEquals(List.of("Added", "Duplicate entry skipped", "Invalid player name", "Added"),
                messages("{\"relation\":\"FRIEND\",\"add\":[{\"name\":\"Steve\"},{\"name\":\"steve\"},{\"name\":\"bad name\"},{\"name\":\"Alex\"}]}"));
        assertEquals(List.of("Already on this list"), messages("{\"relation\":\"FRIEND\",\"add\":[{\"name\":\"STEVE\"}]}"));
        assertEquals(List.of("Removed"), messages("{\"relation\":\"FRIEND\",\"remove\":[{\"name\":\"Alex\"}]}"));
        assertTrue(send("GET", "/api/relations", null).body().contains("\"entries\":[{\"uuid\":null,\"name\":\"Steve\",\"relation\":\"FRIEND\"}]"));
    }

    @Test
    void transfersExportPreviewAndApply() throws Exception {
        swap.replaceBindings("1 sword\n2 bow\n");
        relations.changeMany(Relation.FRIEND, "add", List.of(new RelationEntry(null, "Steve", Relation.FRIEND)));
        clicker.leftCpsMax().set(15);
        String active = profiles.snapshot().activeProfileId().toString();
        assertEquals(400, send("GET", "/api/transfer?swapBindings=TRUE", null).statusCode());
        JsonObject data = new JsonParser().parse(send("GET", "/api/transfer?profiles=" + active + "&relations=FRIEND&swapBindings=true", null).body()).getAsJsonObject();
        JsonObject profile = data.getAsJsonArray("profiles").get(0).getAsJsonObject();
        data.getAsJsonArray("profiles").add(new JsonParser().parse(profile.toString()));
        profile.addProperty("name", "Fresh");
        assertEquals("{\"profiles\":[\"Fresh\",\"Default\"],\"relations\":{\"FRIEND\":1},\"swapBindings\":2,\"problems\":[\"A profile named Default already exists\"]}",
                send("POST", "/api/transfer", data.toString()).body());
        // Nothing is imported while the preview shows a problem.
        assertEquals(400, send("PUT", "/api/transfer", data.toString()).statusCode());
        assertEquals(1, profiles.snapshot().profiles().size());

        data.getAsJsonArray("profiles").get(1).getAsJsonObject().addProperty("name", "Imported");
        data.getAsJsonObject("relations").getAsJsonArray("FRIEND").get(0).getAsJsonObject().add("name", new JsonPrimitive("Alex"));
        data.addProperty("swapBindings", "3 rod");
        clicker.leftCpsMax().set(12);
        assertEquals(204, send("PUT", "/api/transfer", data.toString()).statusCode());
        assertEquals("Alex", relations.entries(Relation.FRIEND).get(0).name());
        assertEquals("3 rod", swap.exportBindings().value());
        assertEquals("Imported", profiles.snapshot().profiles().get(2).name());
        profiles.switchTo(profiles.snapshot().profiles().get(2).id());
        assertEquals(15, clicker.leftCpsMax().get());
    }
}

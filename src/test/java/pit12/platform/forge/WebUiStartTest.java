/*
 * Checks that web UI changes survive a restart. The first client gets settings, preferences, a new
 * active profile and an enemy relation through HTTP, then ends. A second client on the same game
 * folder and port must report all of them back. A local profile server reading names.json answers
 * the lookup that turns "steve" into a profile id.
 */
package pit12.platform.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.standin.MojangProfileService;

/** The web UI of the started mod, with the Mojang stand-in answering the relation lookups. */
class WebUiStartTest {
    private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private int port;

    /**
     * Always targets the loopback address on the chosen port; a null body sends the request with
     * no body.
     */
    private HttpResponse<String> send(String method, String path, String body) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Polls every 50 ms, giving up after 201 tries (about 10 s). It returns the last body even
     * when the text never appeared, so the caller's assertion reports the failure.
     */
    private String await(String path, String text) throws Exception {
        for (int i = 0; ; i++) {
            String body = send("GET", path, null).body();
            if (body.contains(text) || i == 200) {
                return body;
            }
            Thread.sleep(50);
        }
    }

    @Test
    void changesMadeInTheWebUiComeBackAfterARestart(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("names.json"), "{\"Steve\": \"069a79f444e94726a5befca90e38aaf5\"}");
        HttpServer mojang = MojangProfileService.start(0, dir.resolve("names.json"));
        // A free port is found by opening and closing a socket. Both runs need the same fixed
        // port, which port 0 would not give them.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String[] properties = {"-Dpit12.webui.port=" + port, "-Dpit12.mojang.url=http://127.0.0.1:" + mojang.getAddress().getPort()};
        try {
            HostRun run = new HostRun(dir.resolve("game"), properties);
            assertTrue(run.awaitOutput("pit12 started", 60), run.output());
            assertTrue(send("GET", "/", null).body().contains("<script>"));
            // 99 is refused with 400 and nothing is stored; 15 is accepted.
            assertEquals(400, send("PUT", "/api/settings/autoclicker/left_cps_max", "{\"value\":99}").statusCode());
            assertEquals(200, send("PUT", "/api/settings/autoclicker/left_cps_max", "{\"value\":15}").statusCode());
            assertEquals(200, send("PUT", "/api/settings/autoclicker/enabled", "{\"value\":true}").statusCode());
            assertEquals(200, send("PATCH", "/api/preferences", "{\"favorites\":{\"autoclicker\":true},\"languageHint\":false}").statusCode());
            assertEquals(200, send("POST", "/api/profiles", "{\"name\":\"Fights\"}").statusCode());
            // Pulls the generated id of the profile named Fights out of the listing. This needs
            // the id to come just before the name in the JSON.
            String fights = await("/api/profiles", "Fights").replaceAll("(?s).*\"id\":\"([^\"]+)\",\"name\":\"Fights\".*", "$1");
            assertEquals(200, send("PUT", "/api/profiles/active", "{\"id\":\"" + fights + "\"}").statusCode());
            String enemy = "{\"relation\":\"ENEMY\",\"add\":[{\"name\":\"steve\"}]}";
            // Relations refuse changes until ready, so the PATCH is retried up to 100 times, 50 ms
            // apart.
            for (int i = 0; send("PATCH", "/api/relations", enemy).statusCode() != 200; i++) {
                assertTrue(i < 100, "relations never became ready");
                Thread.sleep(50);
            }
            // The lookup server resolves "steve" to the name Steve and its id.
            assertTrue(await("/api/relations", "069a79f4").contains("\"name\":\"Steve\""));
            assertEquals(0, run.end(), run.output());

            HostRun again = new HostRun(dir.resolve("game"), properties);
            assertTrue(again.awaitOutput("pit12 started", 60), again.output());
            // After the restart, the relation is listed under the id in its dashed form.
            assertTrue(await("/api/relations", "069a79f4-44e9-4726-a5be-fca90e38aaf5").contains("\"relation\":\"ENEMY\""));
            assertTrue(send("GET", "/api/profiles", null).body().contains("\"activeId\":\"" + fights + "\""));
            // The favorites map sent as {"autoclicker":true} comes back as a list holding
            // "autoclicker".
            assertTrue(send("GET", "/api/preferences", null).body().contains("\"favorites\":[\"autoclicker\"],\"languageHint\":false"));
            String values = send("GET", "/api/settings/autoclicker", null).body();
            assertTrue(values.contains("\"settingId\":\"left_cps_max\",\"value\":15") && values.contains("\"settingId\":\"enabled\",\"value\":true"), values);
            assertEquals(0, again.end(), again.output());
        } finally {
            // In finally, so the lookup server is stopped even when an assertion fails.
            mojang.stop(0);
        }
    }
}

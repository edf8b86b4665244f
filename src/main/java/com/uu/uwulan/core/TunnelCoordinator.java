/*
 * Sends JSON POST requests to a bridge's HTTP API to open or close named tunnels and to list
 * nodes. Each public method builds a small map body and passes it to call, which posts it to the
 * base URL from the uwufrp.bridge property with the path appended and maps the reply with Gson.
 * The callback methods wrap call in run, so the request and both callbacks run on
 * CompletableFuture's default executor rather than on the caller's thread. prepareVoice instead
 * blocks and throws. Callers see errors as BridgeException codes.
 */
package com.uu.uwulan.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.uu.uwulan.bridge.BridgeException;
import com.uu.uwulan.bridge.BridgeNode;
import com.uu.uwulan.bridge.BridgeResult;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Opens and closes tunnels through the UwUFrp bridge's HTTP API.
 */
public final class TunnelCoordinator {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final Gson GSON = new Gson();

    private TunnelCoordinator() {
    }

    /**
     * Receives the error code, a message and the cause; for a non-200 reply the message and the
     * cause are both null.
     */
    public interface Failure {
        void accept(String code, String message, Throwable cause);
    }

    public static void startMinecraft(int localPort, String worldPath, int nodeId,
            Consumer<BridgeResult> onSuccess, Failure onFailure) {
        // The world path is the tunnel name, so stop must pass the same path. Map.of rejects a
        // null value, so a null path throws before any request is sent.
        run("start", Map.of("name", worldPath, "type", "tcp", "localPort", localPort, "nodeId", nodeId),
                BridgeResult.class, onSuccess, onFailure);
    }

    public static void stopMinecraft(String worldPath, Consumer<BridgeResult> onSuccess,
            Failure onFailure) {
        run("stop", Map.of("name", worldPath), BridgeResult.class, onSuccess, onFailure);
    }

    public static void loadNodes(Consumer<List<BridgeNode>> onSuccess, Failure onFailure) {
        run("nodes", Map.of(), BridgeNode[].class, nodes -> onSuccess.accept(List.of(nodes)), onFailure);
    }

    /**
     * Blocks while it opens a UDP tunnel for voice and records the tunnel's address in the voice
     * config file.
     */
    public static BridgeResult prepareVoice(File gameDir) throws BridgeException {
        File file = new File(gameDir, "config/voicechat/voicechat-server.properties");
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(file)) {
            properties.load(reader);
        } catch (IOException exception) {
            // None yet: the voice mod's defaults apply.
        }
        // A missing port entry falls back to 24454, and a non-numeric one throws
        // NumberFormatException rather than BridgeException.
        JsonObject answer = call("start", Map.of("name", "voice", "type", "udp",
                "localPort", Integer.parseInt(properties.getProperty("port", "24454"))), JsonObject.class);
        // Other keys loaded above are written back along with the new address.
        properties.setProperty("voice_host", GSON.fromJson(answer, BridgeResult.class).getAddress());
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            properties.store(writer, null);
        } catch (IOException exception) {
            // A failed write does not fail the call: the tunnel stays open, and the error text
            // becomes the result's warning.
            answer.addProperty("warning", exception.toString());
        }
        // The reply is parsed again here so that any added warning is part of the result.
        return GSON.fromJson(answer, BridgeResult.class);
    }

    public static void stopVoiceAndWait(Consumer<BridgeResult> onSuccess, Failure onFailure) {
        // join makes the caller wait until the request and whichever callback ran have finished.
        run("stop", Map.of("name", "voice"), BridgeResult.class, onSuccess, onFailure).join();
    }

    /**
     * Only a BridgeException reaches onFailure. A Gson error or an exception thrown by a callback
     * completes the returned future exceptionally instead.
     */
    private static <T> CompletableFuture<Void> run(String path, Object body, Class<T> type,
            Consumer<T> onSuccess, Failure onFailure) {
        return CompletableFuture.runAsync(() -> {
            try {
                onSuccess.accept(call(path, body, type));
            } catch (BridgeException exception) {
                onFailure.accept(exception.getCode(), exception.getMessage(), exception);
            }
        });
    }

    private static <T> T call(String path, Object body, Class<T> type) throws BridgeException {
        try {
            HttpResponse<String> response = CLIENT.send(HttpRequest.newBuilder(URI.create(
                            System.getProperty("uwufrp.bridge", "http://127.0.0.1:7420/") + path))
                    .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body))).build(),
                    HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                // The whole response body becomes the code, such as no_tunnel from a 404 reply.
                throw new BridgeException(response.body(), null, null);
            }
            return GSON.fromJson(response.body(), type);
        } catch (IOException | InterruptedException exception) {
            // Covers a bridge that cannot be reached and an interrupted wait.
            throw new BridgeException("bridge_not_running", exception.toString(), exception);
        }
    }
}

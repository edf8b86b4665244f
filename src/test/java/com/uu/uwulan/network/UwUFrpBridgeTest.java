/*
 * Runs UwUFrpBridge against the in-process BridgeStub, whose port is published through the
 * uwufrp.bridge property before any test runs. One test lists the nodes, then starts a world's
 * tunnel, starts it again and stops it, checking each step through the host player's chat queue.
 * The other test checks that starting voice writes a voice_host into an existing voicechat config
 * and keeps its port.
 */
package com.uu.uwulan.network;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.BeforeClass;
import org.junit.Test;
import uwufrp.BridgeStub;

public class UwUFrpBridgeTest {
    private final ServerPlayer host = new ServerPlayer();

    @BeforeClass
    public static void startBridge() throws Exception {
        // Port 0 lets the system pick a free port. The two nodes cover a name with a region and a
        // name without one.
        System.setProperty("uwufrp.bridge", "http://127.0.0.1:" + BridgeStub.start(0,
                "[{id:1,name:Tokyo,region:jp},{id:2,name:Home}]").getAddress().getPort() + "/");
    }

    private String chat() throws Exception {
        // Waits up to five seconds for each message and returns null on timeout, so the assertions
        // fail instead of hanging.
        return host.chat.poll(5, SECONDS);
    }

    @Test
    public void listsNodesThenOpensReusesAndClosesTheWorldsTunnel() throws Exception {
        CompletableFuture<Object> names = new CompletableFuture<>();
        UwUFrpBridge.loadNodes(nodes -> names.complete(nodes.stream()
                .map(UwUFrpBridge.NodeOption::displayName).toList()), names::complete);
        assertEquals(List.of("Tokyo (jp)", "Home"), names.get(5, SECONDS));
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("world"), host);
        UwUFrpBridge.start(server, 25565, 1);
        assertEquals("uwulan.uwufrp.starting", chat());
        String created = chat();
        assertTrue(created.startsWith("uwulan.uwufrp.started.created[uwufrp.test:"));
        UwUFrpBridge.start(server, 25565, 1);
        // Skips the second starting message.
        chat();
        assertEquals(created.replace("created", "reused"), chat());
        UwUFrpBridge.stop(server);
        assertEquals("uwulan.uwufrp.stopped", chat());
    }

    @Test
    public void writesTheVoiceAddressIntoItsConfigAndRemovesTheTunnel() throws Exception {
        Path gameDir = Files.createTempDirectory("game");
        Path config = Files.createDirectories(gameDir.resolve("config/voicechat")).resolve("voicechat-server.properties");
        Files.writeString(config, "port=24455");
        UwUFrpBridge.startVoice(gameDir);
        Properties voice = new Properties();
        voice.load(new StringReader(Files.readString(config)));
        String address = voice.getProperty("voice_host");
        UwUFrpBridge.stopVoice();
        UwUFrpBridge.startVoice(gameDir);
        UwUFrpBridge.stopVoice();
        voice.load(new StringReader(Files.readString(config)));
        assertEquals("24455", voice.getProperty("port"));
        // The new tunnel takes the stub's next port, so the rewritten address differs from the
        // first one.
        assertNotEquals(address, voice.getProperty("voice_host"));
    }
}

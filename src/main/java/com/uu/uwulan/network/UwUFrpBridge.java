/*
 * Connects the integrated server to the tunnel coordinator. start and stop open or close a
 * Minecraft tunnel identified by the world's absolute path. loadNodes maps coordinator node
 * records into NodeOption values, and the voice methods prepare or remove a separate voice tunnel.
 * Coordinator callbacks go through handleStarted and handleFailure, which turn results and error
 * codes into translatable chat messages. Every message goes through send, which runs on the server
 * thread and reaches only the singleplayer host.
 */
package com.uu.uwulan.network;

import com.uu.uwulan.UwULan;
import com.uu.uwulan.bridge.BridgeException;
import com.uu.uwulan.bridge.BridgeResult;
import com.uu.uwulan.core.TunnelCoordinator;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Bridges the integrated server to the UwUFrp tunnel service.
 */
public final class UwUFrpBridge {
    private UwUFrpBridge() {
    }

    public record NodeOption(int id, String name, String region) {
        public String displayName() {
            // Falls back to the bare name when region is null or blank; for example, name "Node-1"
            // with region "EU" gives "Node-1 (EU)".
            return region == null || region.isBlank() ? name : name + " (" + region + ")";
        }
    }

    public static void start(MinecraftServer server, int localPort, int nodeId) {
        // Dedicated or null servers and ports outside 1 to 65535 return silently, so not even the
        // starting message is shown.
        if (server == null || server.isDedicatedServer() || localPort <= 0 || localPort > 65535) {
            return;
        }

        send(server, Component.translatable("uwulan.uwufrp.starting"));
        // The tunnel is keyed by the world path, so stop must derive exactly the same string
        // through worldPath for the coordinator to find it.
        TunnelCoordinator.startMinecraft(localPort, worldPath(server), nodeId,
                result -> handleStarted(server, result),
                (code, message, cause) -> handleFailure(server, code, message, cause));
    }

    public static void loadNodes(Consumer<List<NodeOption>> onSuccess, Consumer<String> onError) {
        TunnelCoordinator.loadNodes(nodes -> onSuccess.accept(nodes.stream()
                        .map(node -> new NodeOption(node.getId(), node.getName(), node.getRegion()))
                        .toList()),
                (code, message, cause) -> {
                    UwULan.LOGGER.warn("Unable to load UwUFrp nodes: {}", code, cause);
                    // The coordinator's message is preferred; the raw error code is shown only
                    // when the message is null or blank.
                    onError.accept(message == null || message.isBlank() ? code : message);
                });
    }

    public static void stop(MinecraftServer server) {
        if (server == null || server.isDedicatedServer()) {
            return;
        }
        TunnelCoordinator.stopMinecraft(worldPath(server),
                result -> send(server, Component.translatable("uwulan.uwufrp.stopped")),
                (code, message, cause) -> UwULan.LOGGER.warn(
                        "Unable to stop UwUFrp Minecraft tunnel: {}", code, cause));
    }

    /**
     * Prepares the voice tunnel and updates the voice mod's configuration before it is applied.
     */
    public static void startVoice(Path gameDir) {
        try {
            // Runs synchronously, unlike the Minecraft tunnel calls, so the caller waits until the
            // voice tunnel is ready or a BridgeException is thrown.
            BridgeResult result = TunnelCoordinator.prepareVoice(gameDir.toFile());
            UwULan.LOGGER.info("UwUFrp voice tunnel prepared before voice-mod configuration: {}",
                    result.getAddress());
            // A blank warning means the voice configuration was fully updated; anything else is
            // logged, but the tunnel still counts as prepared.
            if (!result.getWarning().isBlank()) {
                UwULan.LOGGER.warn("UwUFrp voice config update was incomplete: {}", result.getWarning());
            }
        } catch (BridgeException exception) {
            UwULan.LOGGER.warn("Unable to prepare UwUFrp voice tunnel: {}", exception.getCode(), exception);
        }
    }

    public static void stopVoice() {
        // Blocks until the voice tunnel is removed; a bridge that is not running is not reported.
        TunnelCoordinator.stopVoiceAndWait(result -> {
        }, (code, message, cause) -> {
            if (!"bridge_not_running".equals(code)) {
                UwULan.LOGGER.warn("Unable to remove UwUFrp voice tunnel: {}", code, cause);
            }
        });
    }

    private static void handleStarted(MinecraftServer server, BridgeResult result) {
        String address = result.getAddress();
        // With no address there is nothing to copy, so a separate message replaces the clickable
        // address.
        if (address.isBlank()) {
            send(server, Component.translatable("uwulan.uwufrp.started.no_address"));
            return;
        }
        // The result's reused flag picks between the reused and created messages, and both take
        // the clickable address as their argument.
        send(server, Component.translatable(result.isReused()
                ? "uwulan.uwufrp.started.reused"
                : "uwulan.uwufrp.started.created", copyableAddress(address)));
    }

    private static void handleFailure(MinecraftServer server, String code, String message,
                                      Throwable cause) {
        // The codes for a bridge that is not running and for a user who is not logged in get their
        // own messages and are not logged. Other codes are logged, and the message falls back to
        // the code.
        if ("bridge_not_running".equals(code)) {
            send(server, Component.translatable("uwulan.uwufrp.not_running"));
        } else if ("not_logged_in".equals(code)) {
            send(server, Component.translatable("uwulan.uwufrp.not_logged_in"));
        } else {
            UwULan.LOGGER.warn("Unable to start UwUFrp Minecraft tunnel: {}", code, cause);
            send(server, Component.translatable("uwulan.uwufrp.failed",
                    message == null || message.isBlank() ? code : message));
        }
    }

    private static MutableComponent copyableAddress(String address) {
        // The style is applied after the copy hint is appended, so clicking any part of the text
        // copies the address. Shift-click inserts the address into the chat box.
        return Component.literal(address)
                .append(Component.translatable("uwulan.uwufrp.click_to_copy"))
                        .withStyle(style -> style
                                .withColor(ChatFormatting.GREEN)
                                .withClickEvent(new ClickEvent(
                                        ClickEvent.Action.COPY_TO_CLIPBOARD, address))
                                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                        Component.translatable("chat.copy.click")
                                                .append("\n")
                                                .append(address)))
                                .withInsertion(address));
    }

    private static String worldPath(MinecraftServer server) {
        // Normalizing the absolute path makes equivalent spellings of the same world give one key
        // for both start and stop.
        return server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().toString();
    }

    private static void send(MinecraftServer server, Component message) {
        // Callbacks may arrive off the server thread, so delivery is scheduled onto it. The
        // profile and player checks run at delivery time, so a host who has left gets nothing.
        server.execute(() -> {
            if (server.getSingleplayerProfile() == null) {
                return;
            }
            ServerPlayer player = server.getPlayerList().getPlayer(
                    server.getSingleplayerProfile().getId());
            if (player != null) {
                player.sendSystemMessage(message);
            }
        });
    }
}

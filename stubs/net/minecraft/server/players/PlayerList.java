// Stand-in for Minecraft.
package net.minecraft.server.players;

import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public record PlayerList(ServerPlayer host) {
    /**
     * Finds only the host player, and with no host it throws NullPointerException.
     */
    public ServerPlayer getPlayer(UUID id) { return host.profile.getId().equals(id) ? host : null; }
}

// Stand-in for Minecraft: no host is a dedicated server; tasks run at once.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public record MinecraftServer(Path worldDir, ServerPlayer host) {
    public boolean isDedicatedServer() { return host == null; }
    /**
     * Ignores the resource and gives the world directory, whereas Minecraft resolves the resource
     * inside the world.
     */
    public Path getWorldPath(LevelResource resource) { return worldDir; }
    public GameProfile getSingleplayerProfile() { return host == null ? null : host.profile; }
    public PlayerList getPlayerList() { return new PlayerList(host); }
    public void execute(Runnable task) { task.run(); }
}

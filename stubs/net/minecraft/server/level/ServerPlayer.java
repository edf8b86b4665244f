// Stand-in for Minecraft: prints each system message and adds it to chat.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.network.chat.Component;

public class ServerPlayer {
    public final GameProfile profile = new GameProfile();
    public final LinkedBlockingQueue<String> chat = new LinkedBlockingQueue<>();

    public void sendSystemMessage(Component message) { System.out.println(message); chat.add("" + message); }
}

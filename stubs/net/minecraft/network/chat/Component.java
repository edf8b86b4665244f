// Stand-in for Minecraft.
package net.minecraft.network.chat;

import java.util.Arrays;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(new StringBuilder(text)); }
    static MutableComponent translatable(String key, Object... args) {
        // Gives the key plus the arguments in brackets, such as key[a, b], where Minecraft
        // resolves a translation.
        return literal(args.length == 0 ? key : key + Arrays.toString(args));
    }
}

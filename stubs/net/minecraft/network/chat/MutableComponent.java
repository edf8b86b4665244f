// Stand-in for Minecraft: the style is dropped, only the game draws it.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public record MutableComponent(StringBuilder text) implements Component {
    public MutableComponent append(Object part) { text.append(part); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> style) { style.apply(new Style()); return this; }
    public String toString() { return text.toString(); }
}

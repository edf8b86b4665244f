// Stand-in for Minecraft.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Each with method ignores its argument and returns this, whereas Minecraft returns a new Style.
 */
public class Style {
    public Style withColor(ChatFormatting color) { return this; }
    public Style withClickEvent(ClickEvent event) { return this; }
    public Style withHoverEvent(HoverEvent event) { return this; }
    public Style withInsertion(String insertion) { return this; }
}

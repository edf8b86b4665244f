// Stand-in for Minecraft.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    /**
     * The id is random per instance, whereas authlib's GameProfile takes its id through its
     * constructor.
     */
    private final UUID id = UUID.randomUUID();

    public UUID getId() { return id; }
}

// Plain stand-in of Mojang's sign-in service, which can't be had here: it accepts every join.
package com.mojang.authlib.minecraft;

import java.util.UUID;

public class MinecraftSessionService {

    public void joinServer(UUID profileId, String authenticationToken, String serverId) {
    }
}

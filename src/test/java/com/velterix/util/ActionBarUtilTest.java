/*
 * Checks ActionBarUtil's action-bar text on a recording Player, and that null or offline players
 * receive nothing.
 */
package com.velterix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ActionBarUtilTest {

    private final List<String> received = new ArrayList<>();

    /**
     * A minimal Player whose online state is chosen per test; sendActionBar serializes the
     * component back to § text so outputs compare as plain strings.
     */
    private Player player(boolean online) {
        return new Player() {
            public boolean isOnline() { return online; }
            public void sendActionBar(Component message) {
                received.add(LegacyComponentSerializer.legacySection().serialize(message));
            }
            public int getPing() { return 0; }
            public void sendMessage(String message) {}
        };
    }

    @Test
    void onlinePlayerReceivesTheProgressLine() {
        ActionBarUtil.sendProgress(player(true), "CPU", "§c", 50, 18.0);
        // At 50% the 20-cell bar has 10 filled cells and 10 empty ones, followed by the percent
        // and TPS.
        assertEquals(List.of("§c[CPU] §a██████████§8░░░░░░░░░░ §f50% §7| §fTPS: §e18.0"), received);
    }

    @Test
    void nullOrOfflinePlayerGetsNothing() {
        ActionBarUtil.sendPreparing(null);
        ActionBarUtil.sendCompleted(player(false));
        assertEquals(List.of(), received);
    }
}

// Stand-in for PlayerPoints: points held in memory per player UUID.
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerPointsAPI {
    private final int startingPoints;
    private final Map<UUID, Integer> points = new HashMap<>();

    public PlayerPointsAPI(int startingPoints) {
        this.startingPoints = startingPoints;
    }

    public int look(UUID playerId) {
        return points.getOrDefault(playerId, startingPoints);
    }

    /** False, taking nothing, when the points are short. */
    public boolean take(UUID playerId, int amount) {
        int current = look(playerId);
        if (current < amount) {
            return false;
        }
        points.put(playerId, current - amount);
        return true;
    }

    public boolean give(UUID playerId, int amount) {
        points.put(playerId, look(playerId) + amount);
        return true;
    }
}

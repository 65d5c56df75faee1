// Stand-in for the game's own class, which is not served: what the mod uses of it and no more.
package unnamed;

/** Whose turn it is. The v5.5 and v4 mods ask through different names for the same state. */
public class TurnManager {
    public static boolean active = true;
    public static Soldier current;

    public static boolean isTurnActive() {
        return active;
    }

    public static Soldier currentSoldier() {
        return current;
    }

    public static boolean isActive() {
        return active;
    }

    public static Soldier getCurrentPlayer() {
        return current;
    }
}

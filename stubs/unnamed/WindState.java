// Stand-in for the game's own class, which is not served: what the mod uses of it and no more.
package unnamed;

/** The wind: its angle in degrees, and its speed under the v5.5 name and the v4 name. */
public class WindState {
    public static int windAngle = 0;
    public static int windSpeed = 20;
    public static int windStrength = 20;
}

// Stand-in for the game's own class, which is not served: what the mod uses of it and no more.
package unnamed;

/** One entry of the game's menu: the label it shows and the action it runs. */
public class MenuItem {
    public final String label;
    public final Action action;

    public MenuItem(String label, Action action) {
        this.label = label;
        this.action = action;
    }
}

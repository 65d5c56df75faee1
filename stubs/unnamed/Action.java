// Stand-in for the game's own class, which is not served: what the mod uses of it and no more.
package unnamed;

/** A menu item's action, run when the item is chosen. */
public interface Action {
    void perform();
}

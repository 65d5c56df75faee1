// Stand-in for the game's screen, which is not served: it draws the soldiers, calls the mod's
// hooks and runs its menu; no terrain, physics or shooting.
package coreLG;

import calrazo.SkillSettingsForm;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

import unnamed.MenuItem;
import unnamed.SkillConfigForm;
import unnamed.Soldier;
import unnamed.TurnManager;

/** The field, once with the v5.5 mod (screen) and once with the v4 mod (instance). */
public class GameScreen extends Canvas implements CommandListener {
    public static final Soldier[] soldiers = {new Soldier(30, 180, 80), new Soldier(140, 180, 100)};
    public static GameScreen screen = new GameScreen(true);
    public static GameScreen instance = new GameScreen(false);

    static {
        TurnManager.current = soldiers[0];
    }

    private final boolean v55;
    public final Command menu = new Command("Menu", Command.SCREEN, 1);
    private final Command other;
    private final Command back = new Command("Back", Command.BACK, 1);
    private Vector items;

    private GameScreen(boolean v55) {
        this.v55 = v55;
        other = new Command(v55 ? "v4" : "v5.5", Command.SCREEN, 2);
        addCommand(menu);
        addCommand(other);
        setCommandListener(this);
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.drawString(v55 ? "v5.5" : "v4", 2, 2, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < soldiers.length; i++) {
            Soldier s = soldiers[i];
            g.setColor(0x008000);
            g.fillRect(s.x - 4, s.y - 10, 8, 10);
            if (v55) {
                SkillSettingsForm.drawTrajectory(g, s);
            } else {
                SkillConfigForm.drawUnitOverlay(g, s);
            }
        }
    }

    /** Menu lists this version's items, a chosen item runs its action; the other command swaps screens. */
    public void commandAction(Command c, Displayable d) {
        Display display = Display.getDisplay(TerrainMidlet.midlet);
        if (c == menu) {
            items = new Vector();
            if (v55) {
                SkillSettingsForm.addMenuItems(items);
            } else {
                SkillConfigForm.addMenuItems(items);
            }
            List list = new List("Menu", List.IMPLICIT);
            for (int i = 0; i < items.size(); i++) {
                list.append(((MenuItem) items.elementAt(i)).label, null);
            }
            list.addCommand(back);
            list.setCommandListener(this);
            display.setCurrent(list);
        } else if (c == other) {
            display.setCurrent(v55 ? instance : screen);
        } else {
            display.setCurrent(this);
            if (c == List.SELECT_COMMAND) {
                ((MenuItem) items.elementAt(((List) d).getSelectedIndex())).action.perform();
            }
        }
    }
}

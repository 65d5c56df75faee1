// Stand-in for the game's MIDlet, which is not served: it starts the game's screen for the mod.
package coreLG;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The running MIDlet, held under the name each version of the mod reads. */
public class TerrainMidlet extends MIDlet {
    public static TerrainMidlet midlet;
    public static TerrainMidlet instance;

    public TerrainMidlet() {
        midlet = this;
        instance = this;
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(GameScreen.screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}

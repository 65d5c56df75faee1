package coreLG;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/** Runs the game's stand-in on MicroEmulator's headless phone, and reads what it shows and stores. */
public final class Game {
    public static Display display;

    /** Starts the game once in this JVM and shows its v5.5 screen. */
    public static void start() throws Exception {
        // The headless phone starts once per JVM, and later calls only bring the screen back, so
        // statics and record stores carry over between tests.
        if (display == null) {
            // The tests reach the same GameScreen.screen and statics the MIDlet uses, which needs
            // its classes on the system class loader.
            Headless.main(new String[] {"--usesystemclassloader", "coreLG.TerrainMidlet"});
            display = Display.getDisplay(TerrainMidlet.midlet);
        }
        show(GameScreen.screen);
    }

    public static void show(Displayable displayable) throws InterruptedException {
        display.setCurrent(displayable);
        shows(displayable);
    }

    /** Waits for the phone's event thread to show a displayable: that one, or one of that type. */
    public static Displayable shows(Object what) throws InterruptedException {
        // setCurrent takes effect on the phone's event thread, so this polls up to 300 times, 10
        // ms apart, about 3 s.
        for (int i = 0; i < 300 && !matches(what); i++) {
            Thread.sleep(10);
        }
        assertTrue(what + " not shown", matches(what));
        return display.getCurrent();
    }

    private static boolean matches(Object what) {
        Displayable current = display.getCurrent();
        // A Class matches any instance of it; any other object matches only itself.
        return current == what || what instanceof Class && ((Class) what).isInstance(current);
    }

    /** Opens the screen's menu, as its Menu key does, and picks the item at index. */
    public static List choose(GameScreen screen, int index) throws InterruptedException {
        show(screen);
        screen.commandAction(screen.menu, screen);
        List menu = (List) shows(List.class);
        menu.setSelectedIndex(index, true);
        // An IMPLICIT list reports a pick as SELECT_COMMAND, coming from the list itself.
        screen.commandAction(List.SELECT_COMMAND, menu);
        return menu;
    }

    /** What a form's items hold: each text field's text and whether each box is checked. */
    public static String items(Form form) {
        String text = "";
        for (int i = 0; i < form.size(); i++) {
            // Only text fields and check boxes are expected, and any other item throws
            // ClassCastException; only choice 0 is read.
            text += form.get(i) instanceof TextField ? ((TextField) form.get(i)).getString() + " "
                    : ((ChoiceGroup) form.get(i)).isSelected(0) + " ";
        }
        return text.trim();
    }

    /** Types the texts into the form's text fields in their order, and unchecks its box. */
    public static Form fill(Form form, String... texts) {
        // t counts text fields alone, so fewer texts than fields throws and extra texts are
        // ignored.
        for (int i = 0, t = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString(texts[t++]);
            } else {
                ((ChoiceGroup) form.get(i)).setSelectedIndex(0, false);
            }
        }
        return form;
    }

    /** The named static fields of a class. */
    public static String values(Class type, String... names) throws Exception {
        String text = "";
        for (int i = 0; i < names.length; i++) {
            text += type.getField(names[i]).get(null) + " ";
        }
        return text.trim();
    }

    /** The mod's class loaded anew, as at the game's next start, on the same phone and its record stores. */
    public static Class restart(Class mod) throws Exception {
        URL classes = mod.getProtectionDomain().getCodeSource().getLocation();
        // Classes under calrazo. and unnamed. load anew from the same directory, so their statics
        // start over; the phone and RecordStore come from the parent and are shared.
        ClassLoader game = new URLClassLoader(new URL[] {classes}, Game.class.getClassLoader()) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("calrazo.") && !name.startsWith("unnamed.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        // Passing true runs the static initialisers here, before any field is read.
        return Class.forName(mod.getName(), true, game);
    }

    /** Record 1 of the store read in the forms' order, or null while it has none. */
    public static String saved(String name) throws Exception {
        // With create set to true, a missing store comes back empty, so this gives null instead of
        // throwing.
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() == 0) {
                return null;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // The reads must follow the write order: three floats, an int, then two booleans.
            return in.readFloat() + " " + in.readFloat() + " " + in.readFloat() + " " + in.readInt()
                    + " " + in.readBoolean() + " " + in.readBoolean();
        } finally {
            store.closeRecordStore();
        }
    }

    /** How many pixels of the image have the colour. */
    public static int count(Image image, int rgb) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            n += (pixels[i] & 0xFFFFFF) == rgb ? 1 : 0;
        }
        return n;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}

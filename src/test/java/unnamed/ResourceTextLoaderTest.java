/*
 * Checks that loading ResourceTextLoader fills its static resourceText with the bytes of /mk.class
 * decoded as UTF-8, or leaves it empty when the class path has no such file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/** The loader as the game's jar runs it: from a class path that holds /mk.class or not. */
public class ResourceTextLoaderTest {
    static String loadedText(URL[] classPath) throws Exception {
        // With a null parent, only classPath is searched for this class, so each call loads it
        // anew with fresh statics.
        Class loader = Class.forName("unnamed.ResourceTextLoader", true, new URLClassLoader(classPath, null));
        loader.newInstance();
        return (String) loader.getField("resourceText").get(null);
    }

    @Test
    public void readsMkClassAsUtf8OrLeavesEmptyText() throws Exception {
        URL classes = ResourceTextLoader.class.getProtectionDomain().getCodeSource().getLocation();
        assertEquals("", loadedText(new URL[] {classes}));

        // A fresh temp directory serves as a second class-path root holding mk.class.
        File jar = new File(System.getProperty("java.io.tmpdir"), "game-" + System.nanoTime());
        jar.mkdir();
        FileOutputStream out = new FileOutputStream(new File(jar, "mk.class"));
        out.write("Kẻ góc".getBytes("UTF-8"));
        out.close();
        assertEquals("Kẻ góc", loadedText(new URL[] {classes, jar.toURI().toURL()}));
    }
}

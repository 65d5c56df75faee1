/*
 * Constructing an instance reads the whole classpath resource /mk.class into a static byte array
 * and decodes it as UTF-8 into the public static resourceText. Each construction replaces both
 * statics.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ResourceTextLoader {

    private static byte[] resourceBytes;
    public static String resourceText;

    public ResourceTextLoader() {
        InputStream inputStream = getClass().getResourceAsStream("/mk.class");
        try {
            // Read to the end: available() and a single read may both stop short.
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            for (int count; (count = inputStream.read(buffer)) != -1; ) {
                bytesOut.write(buffer, 0, count);
            }
            resourceBytes = bytesOut.toByteArray();
            resourceText = new String(resourceBytes, "UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing resource whose null stream throws on the first
            // read, leaves resourceText empty.
            resourceText = "";
        } finally {
            // A null stream throws here too, and this catch absorbs it.
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }
}

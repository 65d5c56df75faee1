package unnamed;

import java.io.InputStream;

public final class ResourceTextLoader {

    private static byte[] resourceBytes;
    public static String resourceText;

    public ResourceTextLoader() {
        // Any failure, including a missing resource, leaves resourceText empty instead of null.
        InputStream inputStream = getClass().getResourceAsStream("/mk.class");
        try {
            resourceBytes = new byte[inputStream.available()];
            inputStream.read(resourceBytes);
            resourceText = new String(resourceBytes, "UTF-8");
        } catch (Exception e) {
            resourceText = "";
        }
    }
}

/*
 * Exposes a classpath resource as a read-only DataSource. Reads go through
 * Class.getResourceAsStream on this class, so a name without a leading slash is resolved against
 * this class's package. Writes always fail with an IOException, and availability is tested by
 * opening and closing the stream.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceSource implements DataSource {

    private final String resourceName;

    public ResourceSource(String resourceName) {
        Assert.notNull(resourceName);
        this.resourceName = resourceName;
    }

    public boolean isAvailable() {
        try {
            // A missing resource yields a null stream; calling close on it throws, and the catch
            // turns that into false.
            getInputStream().close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public InputStream getInputStream() throws IOException {
        // Returns null rather than throwing when no resource has the name.
        return getClass().getResourceAsStream(resourceName);
    }

    public OutputStream getOutputStream() throws IOException {
        // Always throws, since this source supports reading only.
        throw new IOException(messages[0]);
    }

    @Override
    public String toString() {
        return messages[1] + resourceName + '\'' + "";
    }

    private static final String[] messages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, then interns
     * the result.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int k = 0; k < length; k++) {
            switch (k % 5) {
                case 0:
                    chars[k] ^= 0x7D;
                    break;
                case 1:
                    chars[k] ^= 0x2D;
                    break;
                case 2:
                    chars[k] ^= 0x53;
                    break;
                case 3:
                    chars[k] ^= 0x77;
                    break;
                default:
                    chars[k] ^= 0x15;
            }
        }
        return new String(chars).intern();
    }
}

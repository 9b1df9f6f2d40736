/*
 * Exposes one file on disk as a DataSource. Reads and writes open new FileInputStream and
 * FileOutputStream objects on each call, and the source counts as available only when the path
 * exists and is a regular file. The file field is protected so subclasses can open the same path
 * their own way.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSource implements DataSource {

    protected final File file;
    public static boolean toggle;

    public FileSource(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public FileSource(String path) {
        this(new File(path));
    }

    public boolean isAvailable() {
        // A directory at the path reports false, as does a missing path.
        return file.exists() && file.isFile();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream() throws IOException {
        // FileOutputStream truncates an existing file and creates a missing one; it throws if the
        // parent directory does not exist.
        return new FileOutputStream(file);
    }

    @Override
    public String toString() {
        // Prefixes the path with a label decoded once at class load.
        return prefix + file + "";
    }

    private static final String prefix = xorDecode(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1D;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by index modulo 5, then interns
     * the result.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int k = 0; k < length; k++) {
            switch (k % 5) {
                case 0:
                    chars[k] ^= 0x1F;
                    break;
                case 1:
                    chars[k] ^= 0x51;
                    break;
                case 2:
                    chars[k] ^= 0x49;
                    break;
                case 3:
                    chars[k] ^= 0x5E;
                    break;
                default:
                    chars[k] ^= 0x1D;
            }
        }
        return new String(chars).intern();
    }

}

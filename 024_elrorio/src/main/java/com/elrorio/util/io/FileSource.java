/*
 * Adapts a java.io.File to the DataSource contract: the read and write checks ask the file
 * directly, and each stream request opens a new java.io stream on it. The nested Factory turns a
 * path string into such a source. The public static stopOnFailure flag is shared mutable state
 * that DataTools.read and JarWriter read, and JarWriter.DataSourceEntry can flip.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSource implements DataSource {

    private static final String description = xorDecode(
            toXorChars(
                    "")
    );

    /**
     * Stateless factory: create treats the whole input string as one path, and dispose has nothing
     * to release.
     */
    public static class Factory implements DataSourceFactory<String> {
        public DataSource create(String paths) throws CreationException {
            return new FileSource(paths);
        }

        public void dispose() {
        }
    }

    /**
     * Global switch, false by default: when set, DataTools.read gives up after the first reader
     * that fails, and JarWriter.write stops after its first entry.
     */
    public static boolean stopOnFailure;

    protected final File file;

    public FileSource(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public FileSource(String path) {
        this(new File(path));
    }

    public boolean writeAllowed() {
        return file.canWrite();
    }

    public boolean readAllowed() {
        return file.canRead();
    }

    /**
     * Each call opens a new stream that the caller must close; a missing or unreadable file shows
     * up as the IOException from FileInputStream.
     */
    public InputStream getInputStream() throws IOException {
        return new java.io.FileInputStream(file);
    }

    public OutputStream getOutputStream() throws IOException {
        // This is the standard java.io.FileOutputStream, not this package's class of the same
        // name, so the file is created or truncated instead of being positioned at an offset.
        return new java.io.FileOutputStream(file);
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return description + file + "";
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 87;
        return chars;
    }

    /**
     * XORs each char with one of five fixed chars, chosen by its index mod 5, and interns the
     * result; toXorChars applies one extra XOR first when the input has exactly one char.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            switch(i % 5) {
                case 0:
                    aChar = (char) (aChar ^ 'l');
                    break;
                case 1:
                    aChar = (char) (aChar ^ '\u001e');
                    break;
                case 2:
                    aChar = (char) (aChar ^ '\u0010');
                    break;
                case 3:
                    aChar = (char) (aChar ^ '$');
                    break;
                default:
                    aChar = (char) (aChar ^ 'W');
                    break;
            }
            chars[i] = aChar;
        }
        return new String(chars).intern();
    }
}

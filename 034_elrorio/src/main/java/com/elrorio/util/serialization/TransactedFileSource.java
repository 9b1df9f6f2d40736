/*
 * A FileSource whose streams go through a Commons Transaction FileResourceManager rather than
 * opening the file directly. The availability check is inherited unchanged. Each getInputStream or
 * getOutputStream call builds a transacted stream wrapper around the file and the shared manager.
 * Any exception raised while setting that up, checked or not, is rethrown as IOException.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.transaction.file.FileResourceManager;

public class TransactedFileSource extends FileSource {

    /**
     * Shared by every stream this source creates; the constructor rejects null.
     */
    private final FileResourceManager manager;

    public TransactedFileSource(File file, FileResourceManager manager) {
        super(file);

        Assert.notNull(manager);
        this.manager = manager;
    }

    public TransactedFileSource(String path, FileResourceManager manager) {
        this(new File(path), manager);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            // Catching Exception also turns runtime failures from the wrapper into IOException for
            // the caller.
            return new TransactedFileSource$TransactedInputStream(file, manager);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            return new TransactedFileSource$TransactedOutputStream(file, manager);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        // Joins fixed labels with the file path and the manager's own string form.
        return labels[0] + file + labels[1] + manager + "";
    }

    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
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
                    chars[k] ^= 0x15;
                    break;
                case 1:
                    chars[k] ^= 0x6F;
                    break;
                case 2:
                    chars[k] ^= 0x52;
                    break;
                case 3:
                    chars[k] ^= 0x3D;
                    break;
                default:
                    chars[k] ^= 0x36;
            }
        }
        return new String(chars).intern();
    }
}

/*
 * A FileSource whose streams each run in their own transaction on a FileResourceManager that all
 * of them share. Every getInputStream or getOutputStream call builds a new wrapper stream. That
 * stream starts and owns a transaction on this file's path and commits it on close. So two streams
 * taken from the same source are separate transactions. Exceptions from starting the transaction
 * or opening the resource reach the caller as the result of IOTools.ioException.
 */
package com.elrorio.util.io.transaction;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.transaction.file.FileResourceManager;

public class TransactedFileSource extends FileSource {
    /**
     * Shared with every stream this source creates. It is checked by Assert.notNull when the
     * source is constructed.
     */
    private final FileResourceManager manager;

    public TransactedFileSource(File file, FileResourceManager manager) {
        super(file);

        Assert.notNull(manager);

        this.manager = manager;
    }

    /**
     * Shortcut that wraps the path in a File. Its getPath() later becomes the resource id given to
     * the manager.
     */
    public TransactedFileSource(String path, FileResourceManager manager) {
        this(new File(path), manager);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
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
        return strings[0] + file + strings[1] + manager + "";
    }

    private final static String strings[] = new String[] {
        decode(toCharKey("")),
        decode(toCharKey(""))
    };
    public static int transactionCount = 0;

    static private char[] toCharKey(String key) {
        char keys[] = key.toCharArray();
        if (keys.length < 2) {
            keys[0] ^= 0x71;
        }
        return keys;
    }

    // Decodes the XOR-obfuscated string constants.
    static private String decode(char[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] ^= (char)(i % 5 == 0 ? 0x74 : i % 5 == 1 ? 0x4B : i % 5 == 2 ? 0x32 : i % 5 == 3 ? 0x65 : 0x71);
        }
        return new String(array).intern();
    }
}

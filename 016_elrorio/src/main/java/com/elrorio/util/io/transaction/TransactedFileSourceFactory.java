/*
 * Creates TransactedFileSource objects that all share one FileResourceManager. The manager is
 * built over a store directory and a work directory, with a JDK logging adapter. It is started as
 * soon as the factory is constructed. create only wraps a file name around that manager. dispose
 * stops the manager, so sources from this factory should have finished their streams before
 * dispose is called.
 */
package com.elrorio.util.io.transaction;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFactory;
import com.elrorio.util.io.DataSourceFactory$CreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.transaction.file.FileResourceManager;

public class TransactedFileSourceFactory implements DataSourceFactory<String> {
    /**
     * Set once in the constructor and handed to every source that create returns.
     */
    private FileResourceManager manager;

    public TransactedFileSourceFactory(String storeDirPath, String workDirPath)
            throws Exception {
        // Both directory paths go unchanged to the FileResourceManager constructor. Any exception
        // from building or starting the manager makes construction fail.
        this(new FileResourceManager(storeDirPath, workDirPath, false,
                new JDKLogger(strings[0])));
    }

    private TransactedFileSourceFactory(FileResourceManager manager)
            throws Exception {
        Assert.notNull(manager);

        this.manager = manager;
        // Starting here means sources can open transactions right away, with no separate start
        // step for callers.
        this.manager.start();
    }

    public DataSource create(String fileName)
            throws DataSourceFactory$CreationException {
        // The name goes through unchanged as the resource path. Nothing here throws the declared
        // CreationException.
        return new TransactedFileSource(fileName, manager);
    }

    public void dispose() {
        // A failure while stopping the manager is logged at WARNING and not rethrown, so dispose
        // never throws.
        try {
            manager.stop(0, 5000L);
        } catch (Exception e) {
            Logger.getLogger(strings[3]).log(Level.WARNING, strings[2], e);
        }
    }

    @Override
    public String toString() {
        return strings[1] + manager + '}';
    }

    private final static String strings[] = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    static private char[] toXorChars(String key) {
        char keys[] = key.toCharArray();
        if (keys.length < 2) {
            keys[0] ^= 0x18;
        }
        return keys;
    }

    // Decodes the XOR-obfuscated string constants.
    static private String decodeString(char[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] ^= (char)(i % 5 == 0 ? 0x02 : i % 5 == 1 ? 0x17 : i % 5 == 2 ? 0x31 : i % 5 == 3 ? 0x62 : 0x18);
        }
        return new String(array).intern();
    }
}

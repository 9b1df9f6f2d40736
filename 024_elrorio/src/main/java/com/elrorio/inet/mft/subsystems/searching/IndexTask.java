package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IndexTask implements Runnable {

    private final SearchIndex indexer;
    private final SearchElement location;
    private final VirtualFile file;
    private final Logger log;

    public IndexTask(SearchIndex indexer, SearchElement location, VirtualFile file) {
        Assert.notNull(indexer);
        this.indexer = indexer;
        Assert.notNull(location);
        this.location = location;
        Assert.notNull(file);
        this.file = file;
        this.log = Logger.getLogger(xord(""));
    }

    public void run() {
        logStart();
        try {
            indexer.index(location, file);
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void logStart() {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(xord(""), file.getPath(), location);
        log.log(Level.FINE, message);
    }

    private void logFailure(Throwable e) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(xord(""), file.getPath(), location);
        log.log(Level.WARNING, message, e);
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xord(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'm';
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

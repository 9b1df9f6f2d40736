package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$FileIndexDeleter implements Runnable {

    private final SearchingEngine engine;
    private final IndexKey key;
    private final VirtualFile file;
    private final Logger logger;

    public SearchingService$FileIndexDeleter(SearchingEngine engine, IndexKey key, VirtualFile file) {
        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(key);
        this.key = key;

        Assert.notNull(file);
        this.file = file;

        this.logger = Logger.getLogger(messages[2]);
    }

    public void run() {
        logStarted();

        try {
            engine.delete(key, file);
        } catch (Throwable e) {
            logError(e);
        }
    }

    private void logStarted() {
        if (!logger.isLoggable(Level.FINE)) return;

        String message = String.format(messages[1], file.getPath(), key);
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) return;

        String message = String.format(messages[0], file.getPath(), key);
        logger.log(Level.WARNING, message, e);
    }
    private static final String[] messages = new String[]{ decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 45;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decode(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= '\027';
                break;

            case 1:
                c ^= 0x74;
                break;

            case 2:
                c ^= '\031';
                break;

            case 3:
                c ^= 0x5c;
                break;

            default:
                c ^= 0x2d;
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }

}

package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$IndexDeleter implements Runnable {

    private final SearchingEngine engine;
    private final IndexKey key;
    private final Logger logger;

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SearchingService$IndexDeleter(SearchingEngine engine, IndexKey key) {
        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(key);
        this.key = key;

        logger = Logger.getLogger(STRINGS[2]);
    }

    public void run() {
        logStarted();

        try {
            engine.delete(key);
        } catch (Throwable e) {
            logError(e);
        }
    }

    private void logStarted() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[0], key);
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[1], key);
        logger.log(Level.WARNING, message, e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

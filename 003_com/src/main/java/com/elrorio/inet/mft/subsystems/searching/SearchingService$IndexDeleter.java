package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$IndexDeleter implements Runnable {

    private final SearchingEngine engine;
    private final IndexKey key;
    private final Logger logger;

    public SearchingService$IndexDeleter(SearchingEngine engine, IndexKey key) {
        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(key);
        this.key = key;

        this.logger = Logger.getLogger(messages[0]);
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
        if (!logger.isLoggable(Level.FINE)) return;

        String message = String.format(messages[1], key);
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) return;

        String message = String.format(messages[2], key);
        logger.log(Level.WARNING, message, e);
    }
    private static final String[] messages = new String[]{ decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 101;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decode(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= 'F';
                break;

            case 1:
                c ^= 'U';
                break;

            case 2:
                c ^= 's';
                break;

            case 3:
                c ^= 'i';
                break;

            default:
                c ^= 'e';
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }

}

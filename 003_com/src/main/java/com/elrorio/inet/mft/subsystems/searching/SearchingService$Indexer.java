package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.common.DomainListQuery;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$Indexer implements Runnable {
    private final EventContext context;
    private final SearchingEngine engine;
    private final Logger logger;

    public SearchingService$Indexer(EventContext context, SearchingEngine engine) {
        Assert.notNull(context);
        this.context = context;

        Assert.notNull(engine);
        this.engine = engine;

        this.logger = Logger.getLogger(messages[3]);
    }

    public void run() {
        logStarted();

        try {
            Algorithms.forEach(new DomainListQuery(context).execute().getResults(), new SearchingService$DomainIndexer(engine));

            logCompleted();
        } catch (Throwable e) {
            logError(e);
        }
    }

    private void logStarted() {
        if (!logger.isLoggable(Level.FINE)) return;

        logger.log(Level.FINE, messages[0]);
    }

    private void logCompleted() {
        if (!logger.isLoggable(Level.FINE)) return;

        logger.log(Level.FINE, messages[1]);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) return;

        logger.log(Level.WARNING, messages[2], e);
    }
    private static final String[] messages = new String[]{ decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 44;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decode(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= 'x';
                break;

            case 1:
                c ^= 'w';
                break;

            case 2:
                c ^= ';';
                break;

            case 3:
                c ^= 'm';
                break;

            default:
                c ^= ',';
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }
}

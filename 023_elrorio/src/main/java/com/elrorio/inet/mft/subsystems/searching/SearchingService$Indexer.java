package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.common.DomainListQuery;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$Indexer implements Runnable {

    private final EventContext context;
    private final SearchingEngine engine;
    private final Logger logger;

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SearchingService$Indexer(EventContext context, SearchingEngine engine) {
        Assert.notNull(context);
        this.context = context;

        Assert.notNull(engine);
        this.engine = engine;

        logger = Logger.getLogger(STRINGS[3]);
    }

    public void run() {
        logStarted();

        try {
            Collection<EventContext> contexts = new DomainListQuery(context).execute().getResults();
            Algorithms.forEach(contexts, new SearchingService$DomainIndexer(engine));

            logCompleted();
        } catch (Throwable e) {
            logError(e);
        }
    }

    private void logStarted() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, STRINGS[2]);
    }

    private void logCompleted() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, STRINGS[1]);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, STRINGS[0], e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.DomainListRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IndexingTask implements Runnable {

    //~ Instance fields

    private final EventContext eventContext;
    private final SearchIndex engine;
    private final Logger logger;

    //~ Constructors

    public IndexingTask(EventContext eventContext, SearchIndex engine) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(engine);
        this.engine = engine;
        logger = Logger.getLogger(strings[0x3]);
    }

    //~ Methods

    public void run() {
        logStart();
        try {
            final DomainListRequest request = new DomainListRequest();
            Algorithms.forEach(eventContext.post(request).getDomains(), new EventContextIndexer(engine));
            logFinish();
        } catch (Throwable t) {
            logFailure(t);
        }
    }

    private void logStart() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[0x2]);
    }

    private void logFinish() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[0x0]);
    }

    private void logFailure(Throwable t) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, strings[0x1], t);
    }


    //~ Static varbles/initializers

    private static final String[] strings = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
    };

    // Decodes the XOR-masked string constants.
    private static char[] toChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

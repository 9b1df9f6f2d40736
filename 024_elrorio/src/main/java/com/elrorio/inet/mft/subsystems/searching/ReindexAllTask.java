package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.DomainListQueryEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ReindexAllTask implements Runnable {

    private final EventContext context;
    private final SearchIndex indexer;
    private final Logger logger;

    public ReindexAllTask(EventContext context, SearchIndex indexer) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(indexer);
        this.indexer = indexer;
        logger = Logger.getLogger(messages[2]);
    }

    @Override
    public void run() {
        logStart();
        try {
            DomainListQueryEvent request = new DomainListQueryEvent();
            DomainListQueryEvent response =
                    (DomainListQueryEvent) context.post(request);
            Algorithms.forEach(response.getDomains(), new EventContextProcessor(
                    indexer));
            logCompletion();
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void logStart() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, messages[3]);
    }

    private void logCompletion() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, messages[1]);
    }

    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, messages[0], e);
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 125;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 125 : 31) : 100) : 73) : 105);
        }
        return new String(arr).intern();
    }

    private static final String[] messages;
    static {
        messages = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
    }
}

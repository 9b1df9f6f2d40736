package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IndexRefreshTask extends TimerTask {

    private final ExecutorService executor;
    private final EventContext eventContext;
    private final SearchIndex indexer;
    private final Timer timer;
    private final Logger logger;

    private static final String[] messages = new String[] {
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")) };

    public IndexRefreshTask(ExecutorService executor, EventContext eventContext, SearchIndex indexer, long period) {
        Assert.notNull(executor);
        this.executor = executor;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(indexer);
        this.indexer = indexer;
        this.timer = new Timer(true);
        this.logger = Logger.getLogger(messages[2]);
        this.timer.schedule(this, period, period);
    }

    @Override
    public void run() {
        logFine();
        try {
            executor.submit(new IndexingTask(eventContext, indexer));
        } catch (Throwable failure) {
            logFailure(failure);
        }
    }

    @Override
    public boolean cancel() {
        boolean result = super.cancel();
        timer.cancel();
        return result;
    }

    private void logFine() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, messages[1]);
    }

    private void logFailure(Throwable failure) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, messages[0], failure);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char i = chars[0];
            chars[0] = (char) (i ^ 66);
        }
        return chars;
     }


    private static String decrypt(final char[] chars) {

        for ( int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (char)
                    (i % 5 == 0 ? 16:
                     i % 5 == 1 ? 93:
                     i % 5 == 2 ? 3:
                     i % 5 == 3 ? 121:
                    66) );
        }
        return new String(chars).intern() ;
     }
}

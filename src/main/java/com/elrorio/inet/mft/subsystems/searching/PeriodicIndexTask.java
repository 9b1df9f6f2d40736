package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeriodicIndexTask extends TimerTask {

    private final ExecutorService executor;
    private final EventContext eventContext;
    private final SearchIndex indexer;
    private final Timer timer;
    private final Logger logger;

    private static final String[] MESSAGES;

    static {
        MESSAGES = new String[] {
            decodeChars(toKeyedChars("")), decodeChars(toKeyedChars("")), decodeChars(toKeyedChars(""))
        };
    }

    public PeriodicIndexTask(ExecutorService executor, EventContext eventContext, SearchIndex indexer, long period) {
        Assert.notNull(executor);
        this.executor = executor;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(indexer);
        this.indexer = indexer;
        this.timer = new Timer(true);
        this.logger = Logger.getLogger(MESSAGES[0]);
        timer.schedule(this, period, period);
    }

    @Override
    public void run() {
        logRun();
        try {
            executor.submit(new IndexAllTask(eventContext, indexer));
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    @Override
    public boolean cancel() {
        boolean cancelled = super.cancel();
        timer.cancel();
        return cancelled;
    }

    private void logRun() {
        if(!logger.isLoggable(Level.FINE))
            return;
        logger.log(Level.FINE, MESSAGES[1]);
    }

    private void logFailure(Throwable e) {
        if(!logger.isLoggable(Level.WARNING))
            return;
        logger.log(Level.WARNING, MESSAGES[2], e);
    }

    private static char[] toKeyedChars(String source) {
        char[] plainChars = source.toCharArray();
        if(plainChars.length < 2)
            plainChars[0] = (char) (plainChars[0] ^ 101);
        return plainChars;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeChars(char[] chars) {
        byte keyId = 0;
        char[] plainString = chars;
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char[] cs = plainString;
            int pos = i;
            char chars1 = cs[pos];
            switch (i % 5) {
                case 0:
                    keyId = 87;
                    break;
                case 1:
                    keyId = 126;
                    break;
                case 2:
                    keyId = 65;
                    break;
                case 3:
                    keyId = 60;
                    break;
                default:
                    keyId = 101;
                    break;
            }
            cs[pos] = (char) (chars1 ^ keyId);
        }
        return new String(plainString).intern();
    }

}

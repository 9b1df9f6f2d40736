package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$IndexingTask extends TimerTask {
    private final ExecutorService taskExecutor;
    private final EventContext context;
    private final SearchingEngine engine;
    private final Timer timer;
    private final Logger logger;

    public SearchingService$IndexingTask(ExecutorService taskExecutor, EventContext context, SearchingEngine engine, long indexingPeriod) {
        boolean eventFlagEnabled = AbstractEvent.eventFlag;

        Assert.notNull(taskExecutor);
        this.taskExecutor = taskExecutor;

        Assert.notNull(context);
        this.context = context;

        Assert.notNull(engine);
        this.engine = engine;

        this.timer = new Timer(true);
        this.logger = Logger.getLogger(messages[2]);

        timer.schedule(this, indexingPeriod, indexingPeriod);

        // flips the shared event flag when the service flag is set
        if (eventFlagEnabled) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    @Override
    public void run() {
        logStarted();

        try {
            taskExecutor.submit(new SearchingService$Indexer(context, engine));
        } catch (Throwable e) {
            logError(e);
        }
    }

    @Override
    public boolean cancel() {
        boolean result = super.cancel();

        timer.cancel();

        return result;
    }

    private void logStarted() {
        if (!logger.isLoggable(Level.FINE)) return;

        logger.log(Level.FINE, messages[1]);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) return;

        logger.log(Level.WARNING, messages[0], e);
    }
    private static final String[] messages = new String[]{ decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 123;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decode(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= 'H';
                break;

            case 1:
                c ^= 0x13;
                break;

            case 2:
                c ^= 'M';
                break;

            case 3:
                c ^= 'S';
                break;

            default:
                c ^= 0x7b;
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }
}

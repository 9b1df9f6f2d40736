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

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SearchingService$IndexingTask(ExecutorService taskExecutor, EventContext context, SearchingEngine engine, long period) {
        super();
        boolean countingEnabled = AbstractEvent.countingEnabled;
        Assert.notNull(taskExecutor);
        this.taskExecutor = taskExecutor;

        Assert.notNull(context);
        this.context = context;

        Assert.notNull(engine);
        this.engine = engine;

        this.timer = new Timer(true);
        logger = Logger.getLogger(STRINGS[2]);
        this.timer.schedule(this, period, period);
        if (countingEnabled) {
            AbstractEvent.counter++;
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
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, STRINGS[0]);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, STRINGS[1], e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

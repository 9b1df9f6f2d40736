package com.elrorio.inet.mft.subsystems.searching;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Periodically rebuilds indexes
 */
public class IndexingTimerTask extends TimerTask {

    private final Timer timer = new Timer(true);
    final SearchingService searchingService;

    public IndexingTimerTask(SearchingService searchingService, long indexingPeriod) {
        this.searchingService = searchingService;
        timer.schedule(this, indexingPeriod, indexingPeriod);
    }

    @Override
    public void run() {
        logTick();
        try {
            IndexAllTask task = new IndexAllTask(searchingService);
            searchingService.submitTask(task);
        } catch (Throwable t) {
            logFailure(t);
        }
    }


    @Override
    public boolean cancel() {
        boolean result = super.cancel();
        timer.cancel();
        return result;
    }

    private void logTick() {
        if (searchingService.logger.isLoggable(Level.FINE)) {
            searchingService.logger.log(Level.FINE, strings[0]);
        }
    }

    private void logFailure(Throwable t) {
        if (searchingService.logger.isLoggable(Level.WARNING)) {
            searchingService.logger.log(Level.WARNING, strings[1], t);
        }
    }

    private static final String[] strings = { decode(toChars("")),
                                      decode(toChars("")) };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mftserver.adapter;

import java.util.Timer;
import java.util.TimerTask;

public class IndexingTimerTask extends TimerTask {

    private final Timer timer;
    final SearchIndexService service;

    private static final String threadName;

    static {
        // Decodes the protected timer thread name.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 45;
                    break;
                case 1:
                    salt = 8;
                    break;
                case 2:
                    salt = 98;
                    break;
                case 3:
                    salt = 50;
                    break;
                case 4:
                    salt = 52;
                    break;
                case 5:
                    salt = 48;
                    break;
                default:
                    salt = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (8 ^ salt));
            index++;
        } while (index < chars.length);
        threadName = new String(chars).intern();
    }

    public IndexingTimerTask(final SearchIndexService service, long time) {
        this.timer = new Timer(threadName, true);
        this.service = service;

        timer.schedule(this, time, time);
    }

    @Override
    public void run() {
        try {
            service.reindexAll();
        } catch (Exception ignored) {
            cancel();
        }
    }

    @Override
    public boolean cancel() {
        boolean cancel = super.cancel();
        timer.cancel();
        return cancel;
    }
}

package com.elrorio.inet.mftserver.adapter;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTask
extends TimerTask {
    private static final String timerName;
    private final Timer scheduler = new Timer(timerName, true);
    final SearchIndexService service;

    public PeriodicTask(SearchIndexService service, long period) {
        this.service = service;
        this.scheduler.schedule((TimerTask)this, period, period);
    }

    @Override
    public void run() {
        try {
            this.service.startSearchIndexing();
        }
        catch (Exception ex) {
            this.cancel();
        }
    }

    @Override
    public boolean cancel() {
        boolean parentCancellationResult = super.cancel();
        this.scheduler.cancel();
        return parentCancellationResult;
    }

    static {
        // decode the packed timer name
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (97 ^ mask));
            i++;
        } while (i < chars.length);
        timerName = new String(chars).intern();
    }
}

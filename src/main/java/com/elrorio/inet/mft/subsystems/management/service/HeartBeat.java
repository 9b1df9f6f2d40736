package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.util.Assert;
import com.elrorio.util.service.AbstractService;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeat extends AbstractService<Manager> {
    private final long period;
    private final Listener listener;
    private Timer timer;
    private static final String[] strings;

    public HeartBeat(long period, Listener listener) {
        Assert.greater(period, 0L, strings[0]);
        this.period = period;
        Assert.notNull(listener);
        this.listener = listener;
    }

    @Override
    protected void actualStart() throws Exception {
        timer = new Timer(strings[1], true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestServer();
            }
        }, period, period);
    }

    @Override
    protected void actualStop() {
        timer.cancel();
    }

    private void requestServer() {
        try {
            ServerStatistics statistics = context.getServerStatistics();
            listener.onHeartBeat(this, statistics);
        } catch (Exception exception) {
            listener.onError(this, exception);
        }
    }

    private static char[] prepareChars(String encoded) {
        char characters[] = encoded.toCharArray();
        if (characters.length < 2) {
            int position = 0;
            characters[position] = (char) (characters[position] ^ 0x69);
        }
        return characters;
    }

    private static String decodeString(char characters[]) {
        int limit = characters.length;
        for (int position = 0; limit > position; position++) {
            int toApplied;
            switch (position % 5) {
                case 0:
                    toApplied = 34;
                    break;
                case 1:
                    toApplied = 114;
                    break;
                case 2:
                    toApplied = 54;
                    break;
                case 3:
                    toApplied = 81;
                    break;
                default:
                    toApplied = 105;
                    break;
            }
            characters[position] = (char) (characters[position] ^ toApplied);
        }
        return new String(characters).intern();
    }

    static {
        String encodedStrings[] = {
                "", ""
        };
        strings = (new String[]{
                decodeString(prepareChars(encodedStrings[0])), decodeString(prepareChars(encodedStrings
                [1]))
        });
    }

    public static class NullListener implements Listener {
        public void onHeartBeat(HeartBeat heartBeat, ServerStatistics statistics) {
        }

        public void onError(HeartBeat heartBeat, Exception exception) {
        }
    }

    public static interface Listener {
        public abstract void onHeartBeat(HeartBeat heartbeat, ServerStatistics statistics);

        public abstract void onError(HeartBeat heartbeat, Exception exception);
    }
}

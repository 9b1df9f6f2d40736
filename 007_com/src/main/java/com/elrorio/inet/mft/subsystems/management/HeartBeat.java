package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.statistics.ServerStatistics;
import com.elrorio.util.Assert;
import com.elrorio.util.service.AbstractService;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeat extends AbstractService<ManagementClient> {
    private final long period;
    private final Listener listener;
    private java.util.Timer timer;
    private static final String[] heartBeatMessages;
    static {
        // Decodes the obfuscated message table.
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 17;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (38 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        heartBeatMessages = strings;
    }

    public HeartBeat(long period, Listener listener) {
        Assert.greater(period, 0L, heartBeatMessages[0]);
        this.period = period;
        Assert.notNull(listener);
        this.listener = listener;
    }

    @Override
    protected void actualStart() throws Exception {
        timer = new Timer(heartBeatMessages[1], true);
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
        timer = null;
    }

    private void requestServer() {
        try {
            ServerStatistics stats = StatisticsCollector.serverStatistics();
            listener.onHeartBeat(this, stats);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    public interface Listener {
        void onHeartBeat(HeartBeat heartBeat, ServerStatistics statistics);
        void onError(HeartBeat heartBeat, Exception e);

        Listener NULL = new Listener() {
            @Override
            public void onHeartBeat(HeartBeat heartBeat, ServerStatistics statistics) {}

            @Override
            public void onError(HeartBeat heartBeat, Exception e) {}
        };
    }
}

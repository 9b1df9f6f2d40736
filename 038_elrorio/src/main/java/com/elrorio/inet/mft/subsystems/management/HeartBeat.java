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
    private Timer timer;

    public HeartBeat(long period, Listener listener) {
        Assert.greater(period, 0L, decodedStrings[1]);
        this.period = period;
        Assert.notNull(listener);
        this.listener = listener;
    }

    @Override
    protected void actualStart() throws Exception {
        timer = new Timer(decodedStrings[0], true);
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
            ServerStatistics serverStatistics = client.serverStatistics();
            listener.onHeartBeat(this, serverStatistics);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    public static interface Listener {

        void onHeartBeat(HeartBeat heartBeat, ServerStatistics serverStatistics);

        void onError(HeartBeat heartBeat, Exception e);

        static final Listener NULL = new Listener() {

            @Override
            public void onHeartBeat(HeartBeat heartBeat, ServerStatistics serverStatistics) {}

            @Override
            public void onError(HeartBeat heartBeat, Exception e) {}
        };
    }

    private static final String[] decodedStrings;

    // Decodes the string table; each chunk after the first is preceded by its length.
    static {
        String[] decoded = new String[2];
        int decodedIndex = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 18;
        int i = -1;
        while (true) {
            i++;
            char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 65;
                        break;
                    case 4:
                        key = 59;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (23 ^ key));
                j++;
            } while (j < chars.length);
            decoded[decodedIndex++] = new String(chars).intern();
            if ((i += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(i);
        }
        decodedStrings = decoded;
    }
}

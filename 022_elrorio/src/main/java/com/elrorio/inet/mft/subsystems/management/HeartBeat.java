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
        Assert.greater(period, 0L, messages[1]);
        this.period = period;
        Assert.notNull(listener);
        this.listener = listener;
    }

    protected void actualStart() throws Exception {
        timer = new Timer(messages[0], true);
        timer.schedule(new TimerTask() {
            public void run() {
                requestServer();
            }
        }, period, period);
    }

    protected void actualStop() {
        timer.cancel();
        timer = null;
    }

    private void requestServer() {
        try {
            ServerStatistics statistics = config.getServerStatistics();
            listener.onHeartBeat(this, statistics);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    public interface Listener {
        public static final Listener NULL = new Listener() {
            public void onHeartBeat(HeartBeat heartBeat, ServerStatistics statistics) {
                // Stubs that don't do anything.
            }

            public void onError(HeartBeat heartBeat, Exception e) {
                // Stubs that don't do anything.
            }
        };

        public void onHeartBeat(HeartBeat heartBeat, ServerStatistics statistics);

        public void onError(HeartBeat heartBeat, Exception e);

    }
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 119;
                        break;
                    case 5:
                        key = 63;
                        break;
                    default:
                        key = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (44 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        messages = decoded;
    }
}

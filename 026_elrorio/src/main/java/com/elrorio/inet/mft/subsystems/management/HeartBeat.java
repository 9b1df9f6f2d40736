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

    private static final String[] heartBeatMessages;

    // Decodes the message table: each chunk is prefixed by its length and every
    // character is XOR-ed with a fixed key and a position-dependent value.
    static {
        String str = "";
        int iter = "".length();
        int chunk = 17;
        int offset = -1;
        String[] data = new String[2];
        int m = 0;

        while (true) {
            char[] arr = str.substring(++offset, offset + chunk).toCharArray();
            int pos = 0;
            do {
                arr[pos] = (char) (arr[pos] ^ (114 ^ chunkKey4(pos)));
                pos++;
            } while (pos < arr.length);

            data[m++] = new String(arr).intern();
            offset += chunk;
            if (offset < iter) {
                chunk = str.charAt(offset);
            } else {
                heartBeatMessages = data;
                break;
            }
        }
    }

    private static int chunkKey4(int pos) {
        switch (pos % 7) {
            case 0: return '6';
            case 1: return 0x0B;
            case 2: return 'y';
            case 3: return 0x07;
            case 4: return '!';
            case 5: return 0x14;
            default: return '!';
        }
    }

    public interface Listener {

        Listener NULL = new Listener() {
            @Override
            public void onHeartBeat(HeartBeat heartBeat, ServerStatistics statistics) {
                // no-op
            }

            @Override
            public void onError(HeartBeat heartBeat, Exception e) {
                // no-op
            }
        };

        void onHeartBeat(HeartBeat heartBeat, ServerStatistics statistics);

        void onError(HeartBeat heartBeat, Exception e);

    }

    public HeartBeat(long period, Listener listener) {
        Assert.greater(period, 0, heartBeatMessages[0]);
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
            ServerStatistics statistics = client.serverStatistics();
            listener.onHeartBeat(this, statistics);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

}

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

    private static final int[] XOR_TABLE = {90, 69, 127, 17, 17, 92, 25};

    private static final String[] STRINGS = new String[2];

    static {
        unpack("", 17, 5, STRINGS, 0);
    }

    // Strings are kept XOR-encoded as length-prefixed segments of one packed string
    private static int unpack(String packed, int firstLength, int key, String[] target, int offset) {
        int index = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ XOR_TABLE[k % 7]));
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return offset;
            }
            length = packed.charAt(index++);
        }
    }

    public HeartBeat(long period, Listener listener) {
        Assert.greater(period, 0L, STRINGS[0]);
        this.period = period;

        Assert.notNull(listener);
        this.listener = listener;
    }

    @Override
    protected void actualStart() throws Exception {
        timer = new Timer(STRINGS[1], true);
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
            ServerStatistics statistics = target.statistics();
            listener.onHeartBeat(this, statistics);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    public interface Listener {

        Listener NULL = new Listener() {

            @Override
            public void onHeartBeat(HeartBeat beat, ServerStatistics statistics) {
            }

            @Override
            public void onError(HeartBeat beat, Exception e) {
            }
        };

        void onHeartBeat(HeartBeat beat, ServerStatistics statistics);

        void onError(HeartBeat beat, Exception e);
    }
}

package com.elrorio.inet.datagram;

import com.elrorio.inet.channel.ConnectionStrategy;
import com.elrorio.inet.channel.CongestionControl;
import com.elrorio.inet.channel.TimedConnectionStrategy;
import com.elrorio.util.BitRate;
import com.elrorio.util.Time;

public class DefaultTransportFactory implements TransportFactory {
    private static final Time shortTimeout = Time.millis(200);
    private static final Time longTimeout = Time.seconds(60);

    private static final long maxSize = 100000;

    private static int mode;

    static {
        setMode(0);
    }

    public ConnectionStrategy newStrategy(BitRate bitRate) {
return new TimedConnectionStrategy(bitRate, shortTimeout);
}

    public ConnectionStrategy newRetryingStrategy(BitRate bitRate) {
return new CongestionControl(bitRate, shortTimeout, maxSize, longTimeout);
}

    public static void setMode(int mode) {
        DefaultTransportFactory.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Returns 126 in mode 0, otherwise 0.
     */
    public static int getModeCode() {
        int mode = getMode();
        int code = 126;
        if (mode != 0) {
            code = 0;
        }
        return code;
    }
}

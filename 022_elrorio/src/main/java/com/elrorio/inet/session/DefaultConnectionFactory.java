package com.elrorio.inet.session;

import com.elrorio.inet.udp.BasicTransferSession;
import com.elrorio.inet.udp.BufferedTransferSession;
import com.elrorio.inet.udp.TransferSession;
import com.elrorio.util.Parameters;
import com.elrorio.util.RateLimit;
import com.elrorio.util.Time;

public class DefaultConnectionFactory implements ConnectionFactory {

    private static final Time pollInterval = Time.millis(200);
    private static final long maxSize = 100000;
    private static final Time idleTimeout = Time.seconds(60);

    @Override
    public TransferSession openSession(RateLimit receiveRate) {
        return new BasicTransferSession(receiveRate, pollInterval);
    }

    @Override
    public TransferSession openBufferedSession(RateLimit receiveRate) {
        return new BufferedTransferSession(receiveRate, pollInterval, maxSize, idleTimeout);
    }

    public static void setDefaults(Parameters[] defaults) {
        DefaultConnectionFactory.defaults = defaults;
    }

    public static Parameters[] getDefaults() {
        return defaults;
    }

    private static Parameters[] defaults;

    static {
        setDefaults((Parameters[]) null);
    }
}

package com.elrorio.inet;

import com.elrorio.ChannelSource;
import com.elrorio.util.Time;

public class TimedHandlerFactory implements ChannelFactory {

    private static final Time SHORT_TIMEOUT = Time.millis(200L);
    private static final long MAX_BYTES = 100000L;
    private static final Time LONG_TIMEOUT = Time.seconds(60L);

    @Override
    public TransferTimer createChannel(ChannelSource source) {
        return new BandwidthTracker(source, SHORT_TIMEOUT);
    }

    @Override
    public TransferTimer createSecureChannel(ChannelSource source) {
        return new RateController(source, SHORT_TIMEOUT, MAX_BYTES, LONG_TIMEOUT);
    }
}

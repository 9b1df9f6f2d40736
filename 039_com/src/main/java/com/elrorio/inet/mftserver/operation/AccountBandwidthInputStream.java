package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.io.bandwidth.Bandwidth;
import com.elrorio.util.io.bandwidth.BandwidthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class AccountBandwidthInputStream extends BandwidthInputStream {

    private final AtomicBoolean closed = new AtomicBoolean(false);
    
    final String account;
    final BandwidthLimiter bandwidthLimiter;
    
    AccountBandwidthInputStream(BandwidthLimiter bandwidthLimiter, InputStream inputStream, Bandwidth bandwidth, String account) {
        super(inputStream, bandwidth);
        this.bandwidthLimiter = bandwidthLimiter;
        this.account = account;
    }

    @Override
    public void close() throws IOException {
        if (closed.compareAndSet(false, true)) {
            super.close();
            bandwidthLimiter.releaseInputStream(this, account);
        }
    }
    
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.io.bandwidth.Bandwidth;
import com.elrorio.util.io.bandwidth.BandwidthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bandwidth limited input stream that notifies its owner once when it is closed.
 */
class CloseNotifyingInputStream extends BandwidthInputStream {
    private final AtomicBoolean closed = new AtomicBoolean(false);
    final String account;
    final BandwidthLimiter outer;

    /**
     * Wraps an input stream that reports the given account to the owner when closed.
     * @param in stream to wrap
     */
    CloseNotifyingInputStream(BandwidthLimiter localAv, InputStream in, Bandwidth bandwidth, String account) {
        super(in, bandwidth);
        this.outer = localAv;
        this.account = account;
    }

    @Override
    public void close() throws IOException {
        if (this.closed.compareAndSet(false, true)) {
            super.close();
            this.outer.releaseInputStream(this, this.account);
        }
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.io.BandwidthMonitor;
import com.elrorio.util.io.MonitoredInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class AccountStream extends MonitoredInputStream {

    final BandwidthThrottler throttler;
    final String account;
    private final AtomicBoolean closed = new AtomicBoolean(false);

    AccountStream(BandwidthThrottler throttler, InputStream original, BandwidthMonitor monitor, String account) {
        super(original, monitor);
        this.throttler = throttler;
        this.account = account;
    }

    @Override
    public void close() throws IOException {
        try {
            if (closed.compareAndSet(false, true)) {
                super.close();
                throttler.releaseInput(this, account);
            }
        } catch (IOException e) {
            throw asIOException(e);
        }
    }

    private static IOException asIOException(IOException cause) {
        return cause;
    }
}

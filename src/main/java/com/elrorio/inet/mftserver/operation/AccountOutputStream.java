package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.io.bandwidth.Bandwidth;
import com.elrorio.util.io.bandwidth.BandwidthOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class AccountOutputStream extends BandwidthOutputStream {

    final BandwidthThrottle throttle;
    final String account;
    private final AtomicBoolean closed = new AtomicBoolean(false);

    AccountOutputStream(BandwidthThrottle throttle, OutputStream stream, Bandwidth bandwidth, String account) {
        super(stream, bandwidth);
        this.throttle = throttle;
        this.account = account;
    }

    @Override
    public void close() throws IOException {
        try {
            if (closed.compareAndSet(false, true)) {
                super.close();
                throttle.releaseOutputStream(this, account);
            }
        } catch (IOException e) {
            throw asIoException(e);
        }
    }

    private static IOException asIoException(IOException e) {
        return e;
    }
}

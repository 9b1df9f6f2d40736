package com.elrorio.inet;

import com.elrorio.inet.connection.Listener;
import com.elrorio.inet.connection.Source;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;

import static com.elrorio.util.IoUtils.closeQuietly;
import static com.elrorio.util.IoUtils.toIOException;
import static com.elrorio.util.Preconditions.requireNonNull;

class SinkPumpStream extends PipedInputStream implements Runnable {

    private final SessionStream sessionStream;
    private final Source source;
    private final OutputStream sink;
    private volatile Exception failure;

    SinkPumpStream(SessionStream sessionStream, Source source, OutputStream sink, int bufferSize) {
        super(bufferSize);
        this.sessionStream = sessionStream;
        requireNonNull(source);
        this.source = source;
        requireNonNull(sink);
        this.sink = sink;
    }

    @Override
    public void run() {
        try {
            source.addListener(Listener.NO_OP);
        } catch (Exception e) {
            failure = e;
        } finally {
            pumpData();
            flushSink();
        }
    }

    @Override
    public synchronized int read() throws IOException {
        rethrowFailure();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] bytes, int offset, int length) throws IOException {
        rethrowFailure();
        return super.read(bytes, offset, length);
    }

    private void pumpData() {
        try {
            sessionStream.completeTransfer(source.size());
        } catch (InetException e) {
            failure = e;
        }
    }

    private void flushSink() {
        try {
            sink.flush();
        } catch (Exception e) {
            failure = e;
        } finally {
            closeQuietly(sink);
        }
    }

    private void rethrowFailure() throws IOException {
        if (failure != null) {
            throw toIOException(failure);
        }
    }
}

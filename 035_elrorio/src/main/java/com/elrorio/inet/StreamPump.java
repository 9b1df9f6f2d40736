package com.elrorio.inet;

import com.elrorio.inet.k.TransferMode;
import com.elrorio.inet.k.Transport;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;

/**
 * An <code>InputStream</code> that copies data from a {@link Transport} to an
 * {@link OutputStream}.
 */
class StreamPump extends PipedInputStream implements Runnable {
    /**
     * The transport.
     */
    private final Transport source;

    /**
     * The output stream.
     */
    private final OutputStream sink;

    /**
     * A reference to an exception thrown during transfer.
     */
    private volatile Exception failure;

    /**
     * The transfer controller.
     */
    final TransferHandler handler;

    /**
     * Creates a pump that copies data from <code>transport</code> to
     * <code>os</code>, using a pipe buffer of <code>bufferSize</code>.
     */
    StreamPump(TransferHandler controller, Transport transport, OutputStream os,
            int bufferSize) {
        super(bufferSize);
        handler = controller;
        Preconditions.requireNonNull(transport);
        source = transport;
        Preconditions.requireNonNull(os);
        sink = os;
    }

    /**
     * Copies data from the transport, then hands the result to the controller
     * and closes the output stream.
     */
    @Override
    public void run() {
        try {
            source.transfer(TransferMode.DEFAULT);
        } catch (Exception ie) {
            failure = ie;
        } finally {
            deliverResult();
            closeSink();
        }
    }

    @Override
    public synchronized int read() throws IOException {
        rethrowFailure();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        rethrowFailure();
        return super.read(b, off, len);
    }

    private void deliverResult() {
        try {
            handler.complete(source.getResult());
        } catch (TransferException ie) {
            failure = ie;
        }
    }

    private void closeSink() {
        try {
            sink.flush();
        } catch (Exception e) {
            failure = e;
        } finally {
            IoUtils.closeQuietly(sink);
        }
    }

    private void rethrowFailure() throws IOException {
        if (failure != null) {
            throw IoUtils.toIOException(failure);
        }
    }
}

package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class SegmentedOutputStream
        extends OutputStream {

    private ByteSegment segment;
    private final byte[] buffer;
    private final AtomicBoolean closed;
    final SegmentedTransfer transfer;

    private SegmentedOutputStream(SegmentedTransfer transfer, ByteSegment segment) {
        this.transfer = transfer;
        this.segment = segment;
        this.buffer = new byte[1];
        this.closed = new AtomicBoolean(false);
    }

    @Override
    public void write(int b) throws IOException {
        buffer[0] = (byte) b;
        write(buffer, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        int[] flags = TransferUtil.getFlags();
        int offset = off;
        int length = len;
        while (0 < length && !closed.get()) {
            int written = segment.write(b, offset, length);
            length -= written;
            offset += written;
            try {
                if (0 < length) {
                    flush();
                    segment.close();
                    segment = segment.openNext();
                }
            } catch (IOException exception) {
                throw unwrap(exception);
            }
            if (flags != null) break;
        }
    }

    @Override
    public void flush() throws IOException {
        segment.flush();
    }

    @Override
    public void close() throws IOException {
        closed.set(true);
        segment.close();
    }

    // synthetic
    SegmentedOutputStream(SegmentedTransfer segmentedTransfer, ByteSegment byteSegment, SegmentContext segmentContext) {
        this(segmentedTransfer, byteSegment);
    }

    private static IOException unwrap(IOException iOException) {
        return iOException;
    }

}

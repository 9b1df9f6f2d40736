package com.elrorio.inet;

import java.io.IOException;

class ByteSegment {
    private final FileMd5Command context;
    private final String name;
    private final ThreadedPipeOutputStream sink;
    private final ChunkRange limiter;
    private long written;
    final SegmentedTransfer owner;

    public ByteSegment(SegmentedTransfer owner, FileMd5Command context, String name, ThreadedPipeOutputStream sink, ChunkRange limiter) {
        this.owner = owner;
        this.context = context;
        this.name = name;
        this.sink = sink;
        this.limiter = limiter;
    }

    public int write(byte[] b, int off, int len) throws IOException {
        int wlen;
        if (0 < (wlen = limiter.limit(len, written))) {
            sink.write(b, off, wlen);
            written += wlen;
        }

        return wlen;
    }

    public void flush() throws IOException {
        sink.flush();
    }

    public void close() throws IOException {
        sink.close();
    }

    public ByteSegment openNext() throws IOException {
        ChunkRange range;
        if (null == (range = ChunkRange.next(limiter, SegmentedTransfer.chunkSize))) return null;

        try {
            return owner.createChunkedUploadStream(context, name, range);
        } catch (Exception e) {
            throw com.elrorio.util.ThrowableUtil.wrap(e);
        }
    }
}

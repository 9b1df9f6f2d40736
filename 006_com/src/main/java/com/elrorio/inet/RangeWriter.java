package com.elrorio.inet;

import com.elrorio.util.Exceptions;

import java.io.IOException;

class RangeWriter {

    final OneDriveClient owner;

    private final ConnectionManager context;
    private final String path;
    private final OutputChannel sink;
    private final ByteRange range;
    private long written;

    public RangeWriter(OneDriveClient owner, ConnectionManager context, String path, OutputChannel sink, ByteRange range) {
        this.owner = owner;
        this.context = context;
        this.path = path;
        this.sink = sink;
        this.range = range;
    }

    public int write(byte[] bytes, int offset, int length) throws IOException {
        int chunkLength = this.range.clampLength(length, this.written);
        if (0 < chunkLength) {
            this.sink.write(bytes, offset, chunkLength);
            this.written += (long) chunkLength;
        }
        return chunkLength;
    }

    public void flush() throws IOException {
        this.sink.flush();
    }

    public void close() throws IOException {
        this.sink.close();
    }

    public RangeWriter nextRange() throws IOException {
        ByteRange nextRange = ByteRange.next(this.range, OneDriveClient.chunkSize);
        if (nextRange == null) {
            return null;
        }
        try {
            return this.owner.startChunkedUpload(this.context, this.path, nextRange);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.codec.TransferAbortedException;
import com.elrorio.inet.ftp.codec.TransferListener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Stream copier
 */
class StreamCopier {
    private final Reader reader;
    private final Writer writer;
    private final TransferListener listener;
    private final int delta;
    private long totalCount;
    private int deltaCount;
    final ArgumentOwner sink;

    /**
     * Constructor
     *
     * @param sink     data sink
     * @param reader   reader to copy data from
     * @param writer   writer to copy data to
     * @param listener data transfer listener
     * @param delta    transfer delta; transfer listener is called every time at least delta characters have been read since the last call
     */
    public StreamCopier(ArgumentOwner sink, Reader reader, Writer writer, TransferListener listener, int delta) {
        this.sink = sink;
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;
        this.delta = delta;
    }

    /**
     * Performs the copy activity.
     *
     * @return total characters copied
     * @throws IOException           will be thrown if Reader cannot be read or Writer cannot be written to.
     * @throws TransferAbortedException will be thrown if consumer aborts execution in {@link TransferListener#dataTransferred(Object, int, long)} method.
     */
    public long copy() throws IOException, TransferAbortedException {
        int charCode;
        while((charCode = readNext()) != -1) {
            writer.write(charCode);
            validate();  
        }

        writer.flush();
        return totalCount;
    }

    private int readNext() throws IOException {
        int next = reader.read();
        if (next != -1) {
            totalCount++;
            deltaCount++;
        }
        return next;
    }

    private void validate() throws TransferAbortedException {
        if (deltaCount >= delta) {
            listener.dataTransferred(sink, deltaCount, totalCount);
            deltaCount = 0;
        }
    }
}

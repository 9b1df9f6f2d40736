package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.codec.TransferAbortedException;
import com.elrorio.inet.ftp.codec.TransferListener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Stream copier that replaces string delimiters from original stream by tokens
 */
class DelimitedCopier {
    private final Reader reader;
    private final Writer writer;
    private final TransferListener listener;
    private final String oldDelimiter;
    private final String newDelimiter;
    private final int delta;
    private final StringBuffer buffer;
    private long totalCount;
    private int deltaCount;
    final ArgumentOwner sink;

    /**
     * Constructor
     *
     * @param sink         data sink
     * @param reader       reader to copy data from
     * @param writer       writer to copy data to
     * @param listener     data transfer listener
     * @param oldDelimiter old delimiter to replace
     * @param newDelimiter new delimiter to use
     * @param delta        transfer delta; transfer listener is called every time at least delta characters have been read since the last call
     */
    public DelimitedCopier(ArgumentOwner sink, Reader reader, Writer writer, TransferListener listener, String oldDelimiter, String newDelimiter, int delta) {
        this.sink = sink;
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;
        this.oldDelimiter = oldDelimiter;
        this.newDelimiter = newDelimiter;
        this.delta = delta;

        buffer = new StringBuffer(this.oldDelimiter.length());
    }

    /**
     * Performs the copy activity.
     *
     * @return total characters read
     * @throws IOException           will be thrown if Reader cannot be read or Writer cannot be written to.
     * @throws TransferAbortedException will be thrown if consumer aborts execution in {@link TransferListener#dataTransferred(Object, int, long)} method.
     */
    public long copy() throws IOException, TransferAbortedException {

        int charCode;
        while((charCode = readNext()) != -1) {
            if (matchDelimiter(charCode)) {
                writer.write(newDelimiter);

            } else if (buffer.length() > 0) {
                writer.write(buffer.toString());
            }
            else {
                writer.write(charCode);
            }

            buffer.setLength(0);
            validate();
        }

        writer.flush();
        return totalCount;
    }

    private void validate() throws TransferAbortedException {
        if (deltaCount >= delta) {
            listener.dataTransferred(sink, deltaCount, totalCount);
            deltaCount = 0;
        }
    }

    private boolean matchDelimiter(int charCode) throws IOException {
        if (!charMatches(charCode, 0)) {
            return false;
        }

        buffer.append((char) charCode);
        int delimiterIndex = 1;
        int next;
        do {
            if (delimiterIndex == oldDelimiter.length()) {
                return true;
            }

            next = readNext();
            if (next == -1) {
                return false;
            }

            buffer.append((char) next);
        } while (charMatches(next, delimiterIndex++));

        return false;
    }

    private boolean charMatches(int charCode, int index) {
        return (charCode == (oldDelimiter.charAt(index) & 0xFFFF));
    }

    private int readNext() throws IOException {
        int next = reader.read();
        if (next != -1) {
            totalCount++;
            deltaCount++;
        }
        return next;
    }
}

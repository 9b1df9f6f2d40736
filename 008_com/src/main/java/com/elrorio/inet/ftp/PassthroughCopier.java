package com.elrorio.inet.ftp;


import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Content copier copying input to output unchanged.
 */
public class PassthroughCopier {

    private final Reader reader;

    private final Writer writer;

    private final TransferListener listener;

    private final int threshold;

    private long totalCount;
    private int pendingCount;
    final DataTransfer owner;

    /**
     * Creates pass-through content copier.
     *
     * @param owner transfer operation owner.
     * @param reader input reader.
     * @param writer output writer.
     * @param listener transfer listener.
     * @param threshold listener reporting threshold.
     */
    public PassthroughCopier(DataTransfer owner, Reader reader, Writer writer, TransferListener listener, int threshold) {
        this.owner = owner;
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;
        this.threshold = threshold;
    }

    /**
     * Copies data from input to output.
     *
     * @return number of characters copied.
     * @throws IOException in case of i/o errors.
     * @throws TransferException in case of transfer error.
     */
    public long a() throws IOException, TransferException {
        int b;
        while ((b = readByte()) != -1) {
            writer.write(b);
            reportProgress();
        }
        writer.flush();
        return totalCount;
    }

    private int readByte() throws IOException {
        int b = reader.read();
        if (b != -1) {
            totalCount++;
            pendingCount++;
        }
        return b;
    }

    private void reportProgress() throws TransferException {
        if (pendingCount >= threshold) {
            listener.dataTransferred(owner, pendingCount, totalCount);
            pendingCount = 0;
        }
    }

}

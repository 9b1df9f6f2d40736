package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Utility class used to read character data from one reader and write
 * it to another.
 */
public class CharStreamCopier {
    private final Reader reader;
    private final Writer writer;
    private final TransferListener listener;
    private final int bufferSize;

    private long count;
    private int pendingCount;

    /**
     * Creates a character stream copier that will perform no
     * translation during transferral of the data. Size of buffered
     * characters used to report progress is specified in
     * <code>bufferSize</code> parameter.
     *
     * @param codec codec reported as the source of progress events
     * @param reader read from
     * @param writer write to
     * @param listener listener that should receive events
     * @param bufferSize the number of characters copied after which
     *         progress should be reported.
     */
    public CharStreamCopier(AsciiTransferCodec codec, Reader reader,
            Writer writer, TransferListener listener, int bufferSize) {

        this.codec = codec;
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;
        this.bufferSize = bufferSize;
    }

    /**
     * Starts source to destination character copying process.
     *
     * @return the number of characters transferred from source to
     * destination
     *
     * @throws IOException if an I/O error occurs.
     * @throws com.elrorio.inet.ftp.TransferException if the
     * <code>TransferListener</code> throws it.
     */
    public long copy() throws IOException, TransferException {

        boolean aflag = TransferException.isDisabled();

        int c;
        while ((c = readChar()) != -1) {
            writer.write(c);

            reportProgress();

            if (aflag)
                return count;
        }

        writer.flush();

        return count;
    }

    private int readChar() throws IOException {
        int ii = reader.read();
        if (ii != -1) {
            ++count;
            ++pendingCount;
        }
        return ii;
    }

    private void reportProgress() throws TransferException {
        if (pendingCount >= bufferSize) {
            listener.dataTransferred(codec, pendingCount, count);
            pendingCount = 0;
        }
    }

    final AsciiTransferCodec codec;
}

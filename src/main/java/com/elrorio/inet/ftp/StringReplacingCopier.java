package com.elrorio.inet.ftp;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies contents of one character stream to another replacing
 * occurrences of one character sequence with another.
 */
public class StringReplacingCopier {
    private final Reader reader;
    private final Writer writer;
    private final TransferListener listener;

    private final String search;
    private final String replacement;
    private final int bufferSize;

    private final StringBuffer pending;

    private long count;
    private int pendingCount;

    /**
     * Creates a string replacement copier that copies all character
     * data from <code>reader</code> to <code>writer</code>, replacing
     * every occurrence of <code>search</code> with
     * <code>replacement</code>. Number of characters specified by
     * <code>bufferSize</code> is used to report progress to the
     * <code>TransferListener</code> specified in <code>listener</code>.
     *
     * @param codec codec reported as the source of progress events
     * @param reader read data from
     * @param writer write data to
     * @param listener listener to report progress to
     * @param eolOld search pattern
     * @param eolNew replacement pattern
     * @param bufferSize count of characters after which a progress
     * transfer event should be fired
     */
    public StringReplacingCopier(AsciiTransferCodec codec, Reader reader,
            Writer writer, TransferListener listener, String eolOld,
            String eolNew, int bufferSize) {
        this.codec = codec;
        boolean disabled = TransferException.isDisabled();
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;

        this.search = eolOld;
        this.replacement = eolNew;
        this.bufferSize = bufferSize;

        pending = new StringBuffer(search.length());
        if (Parameters.current() != null) {
            TransferException.setDisabled(!disabled);
        }
    }

    /**
     * Starts reader to writer conversion process.
     *
     * @return the number of characters transferred from source to
     * destination
     *
     * @throws IOException if an I/O error occurs.
     * @throws TransferException if the transfer listener throws it
     */
    public long convert()
            throws IOException, TransferException {
        boolean active = TransferException.isEnabled();
        int c;
        while ((c = readChar()) != -1) {
            if (!active)
                return count;

            if (matchesSearch(c)) {
                writer.write(replacement);
            } else if (pending.length() > 0) {
                // pending already holds c and the characters read after it
                writer.write(pending.toString());
            } else {
                writer.write(c);
            }

            pending.setLength(0);

            reportProgress();
        }
        writer.flush();

        return count;
    }

    private void reportProgress() throws TransferException {
        if (pendingCount >= bufferSize) {
            listener.dataTransferred(codec, pendingCount, count);
            pendingCount = 0;
        }
    }

    private boolean matchesSearch(int c) throws IOException {
        if (!charMatches(c, 0))
            return false;

        pending.append((char) c);
        int i = 1;
        int ii;
        do {
            if (i == search.length())
                return true;
            if ((ii = readChar()) == -1)
                break;
            pending.append((char) ii);
        } while (charMatches(ii, i++));
        return false;
    }

    private int readChar() throws IOException {
        int ii = reader.read();
        if (ii != -1) {
            ++count;
            ++pendingCount;
        }
        return ii;
    }

    private boolean charMatches(int charAt, int index) {
        return charAt == (search.charAt(index) & 0xffff);
    }

    final AsciiTransferCodec codec;
}

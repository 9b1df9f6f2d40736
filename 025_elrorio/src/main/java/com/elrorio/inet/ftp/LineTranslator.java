package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Implementation of text line translation used in <code>CharsetTransfer</code>.
 *
 */
public class LineTranslator {

    private final Reader reader;
    private final Writer writer;
    private final TransferListener listener;
    private final String pattern;
    private final String replacement;
    private final int progressInterval;
    private final StringBuffer pending;
    private long totalChars;
    private int charsSinceReport;

    final CharsetTransfer owner;

    public LineTranslator(CharsetTransfer owner,
                          Reader reader,
                          Writer writer,
                          TransferListener listener,
                          String pattern,
                          String replacement,
                          int progressInterval) {
        this.owner = owner;
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;
        this.pattern = pattern;
        this.replacement = replacement;
        this.progressInterval = progressInterval;
        this.pending = new StringBuffer(this.pattern.length());
    }

    public long convert() throws IOException, TransferException {
        int b;
        while ((b = readChar()) != -1) {
            if (matchPattern(b)) {
                writer.write(replacement);
                pending.setLength(0);
                reportProgress();
            } else if (pending.length() > 0) {
                // the pending text already holds b and the characters read after it
                writer.write(pending.toString());
                pending.setLength(0);
                reportProgress();
            } else {
                writer.write(b);
                pending.setLength(0);
                reportProgress();
            }
        }
        writer.flush();
        return totalChars;
    }

    private void reportProgress() throws TransferException {
        if (charsSinceReport >= progressInterval) {
            listener.dataTransferred(owner, charsSinceReport, totalChars);
            charsSinceReport = 0;
        }
    }

    private boolean matchPattern(int b) throws IOException {
        if (charMatches(b, 0)) {
            pending.append((char)b);
            for (int i = 1;; i++) {
                if (i == pattern.length()) return true;
                int bb = readChar();
                if (bb == -1) break;
                pending.append((char)bb);
                if (!charMatches(bb, i)) break;
            }
        }
        return false;
    }

    private int readChar() throws IOException {
        int b = reader.read();
        if (b != -1) {
            totalChars++;
            charsSinceReport++;
        }
        return b;
    }

    private boolean charMatches(int b, int patternIndex) {
        /*
         * A char read by a reader is in the 0-65535 range, so the pattern
         * char is compared as an unsigned value.
         */
        return b == (pattern.charAt(patternIndex) & 0xffff);
    }

}

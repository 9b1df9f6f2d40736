package com.elrorio.inet;

import com.elrorio.inet.stream.TransferListener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies characters from a reader to a writer, replacing every occurrence of
 * a pattern, and reports progress to a listener.
 */
class ReplacingCopier {

    public ReplacingCopier(
            ZlibTransferProcessor owner_,
            Reader input_, Writer output_,
            TransferListener listener_,
            String pattern_, String replacement_,
            int notifyThreshold_) {
        owner = owner_;
        input = input_;
        output = output_;
        listener = listener_;
        pattern = pattern_;
        replacement = replacement_;
        notifyThreshold = notifyThreshold_;
        matchBuffer = new StringBuffer(pattern.length());
    }

    public void process()
            throws IOException {
        int c;
        while ((c = readChar()) != -1) {
            if (beginMatch(c)) {
                output.write(replacement);
            } else if (matchBuffer.length() > 0) {
                output.write(matchBuffer.toString());
            } else {
                output.write(c);
            }
            matchBuffer.setLength(0);
            notifyProgress();
        }
        output.flush();
    }

    private void notifyProgress() {
        if (pending >= notifyThreshold) {
            listener.dataTransferred(owner, pending, bytesRead);
            pending = 0;
        }
    }

    private boolean beginMatch(int c)
            throws IOException {
        if (!charMatches(c, 0)) {
            return false;
        }
        matchBuffer.append((char) c);
        for (int i = 1; i < pattern.length(); ++i) {
            if ((c = readChar()) == -1) {
                return false;
            }
            matchBuffer.append((char) c);
            if (!charMatches(c, i)) {
                return false;
            }
        }
        return true;
    }

    private int readChar()
            throws IOException {
        int c = input.read();
        if (c != -1) {
            bytesRead += 1;
            pending += 1;
        }
        return c;
    }

    private boolean charMatches(int c, int i) {
        return c == (pattern.charAt(i) & 0xFFFF);
    }
    private final Reader input;
    private final Writer output;
    private final TransferListener listener;
    private final String pattern;
    private final String replacement;
    private final int notifyThreshold;
    private final StringBuffer matchBuffer;
    private long bytesRead;
    private int pending;
    final ZlibTransferProcessor owner;
}

package com.elrorio.inet;

import com.elrorio.inet.s.TransferListener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

class StreamTransferor {
    private final Reader input;
    private final Writer output;
    private final TransferListener listener;
    private final int threshold;
    private long bytesTransferred;
    private int pendingCount;

    final TextTransfer owner;

    public StreamTransferor(TextTransfer owner, Reader input, Writer output, TransferListener listener, int threshold) {
        this.owner = owner;
        this.input = input;
        this.output = output;
        this.listener = listener;
        this.threshold = threshold;
    }

    public void copy() throws IOException {
        int ch;
        while ((ch = this.readByte()) != -1) {
            this.output.write(ch);
            this.notifyProgress();
        }

        this.output.flush();
    }

    private int readByte() throws IOException {
        int ch = this.input.read();

        if (ch != -1) {
            ++this.bytesTransferred;
            ++this.pendingCount;
        }

        return ch;
    }

    private void notifyProgress() {
        if (this.pendingCount >= this.threshold) {
            this.listener.dataTransferred(this.owner, this.pendingCount, this.bytesTransferred);
            this.pendingCount = 0;
        }
    }
}

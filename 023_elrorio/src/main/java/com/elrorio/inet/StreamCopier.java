package com.elrorio.inet;

import com.elrorio.inet.Notifications.TransferListener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

class StreamCopier {

    final EncodedTransfer owner;

    private final Reader reader;
    private final Writer writer;
    private final TransferListener listener;
    private final int notifyInterval;
    private long bytesCopied;
    private int bytesSinceNotify;

    public StreamCopier(EncodedTransfer owner,
                        Reader reader,
                        Writer writer,
                        TransferListener listener,
                        int notifyInterval) {
        this.owner = owner;
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;
        this.notifyInterval = notifyInterval;
    }

    public void copy() throws IOException {
        int c;
        while ((c = readByte()) != -1) {
            writer.write(c);
            notifyProgress();
        }
        writer.flush();
    }

    private int readByte() throws IOException {
        int c = reader.read();
        if (c != -1) {
            bytesCopied++;
            bytesSinceNotify++;
        }
        return c;
    }

    private void notifyProgress() {
        if (bytesSinceNotify >= notifyInterval) {
            listener.dataTransferred(owner, bytesSinceNotify, bytesCopied);
            bytesSinceNotify = 0;
        }
    }
}

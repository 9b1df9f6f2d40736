package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {
    
    private final WebDavClient owner;
    private final InputStream source;
    private final TimeoutListener listener;
    
    private long dataLength;
    
    ProgressInputStream(WebDavClient owner, InputStream source, TimeoutListener listener) {
        super();
        this.owner = owner;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        int value = source.read();
        if (value >= 0) {
            ++dataLength;
            notifyProgress();
        }
        
        return value;
    }

    @Override
    public int read(byte[] bytes, int startIndex, int length) throws IOException {
        int value = source.read(bytes, startIndex, length);
        if (value > 0) {
            dataLength += value;
            notifyProgress();
        }
        
        return value;
    }

    @Override
    public long skip(long length) throws IOException {
        long value = source.skip(length);
        if (value > 0) {
            dataLength += value;
            notifyProgress();
        }
        
        return value;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    // reports progress only when the byte count reaches a multiple of the client's buffer size
    private void notifyProgress() {
        if (dataLength % owner.bufferSize == 0) {
            listener.onElapsed(dataLength);
        }
    }
}

package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {

    private final WebDavClient owner;
    private final InputStream source;
    private final TransferProgressListener listener;

    private long bytesRead;

    ProgressInputStream(WebDavClient owner, InputStream source, TransferProgressListener listener){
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
        int read = source.read();

        if (read >= 0){
            incrementProgress(1);
            fireProgressChanged();
        }

        return read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = source.read(b, off, len);

        if (read > 0) {
            incrementProgress(read);
            fireProgressChanged();
        }

        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        long skip = source.skip(n);

        if (skip > 0){
            incrementProgress(skip);
            fireProgressChanged();
        }

        return skip;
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

    // notifies the listener only when the count is an exact multiple of the owner's interval
    private void fireProgressChanged(){
        if (bytesRead % owner.bufferSize == 0){
            listener.onTransferProgress(bytesRead);
        }
    }

    private void incrementProgress(long increment){
        bytesRead += increment;
    }
    
}

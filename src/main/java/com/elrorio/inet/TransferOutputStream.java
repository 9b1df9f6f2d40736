package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

public class TransferOutputStream extends OutputStream {
    
    private OutputStream target;
    private boolean finishOnClose;
    private FtpClient client;
    
    public TransferOutputStream(FtpClient client, boolean reconnect, boolean finishOnClose, String fileName, long offset, boolean append) throws InetException, IOException {
        this.client = client;
        this.finishOnClose = finishOnClose;
        if (reconnect) {
            this.client.reconnect();
        }
        target = client.openOutputStream(fileName, offset, append);
    }
    
    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(target);
        try {
            client.getServerStatus();
        } catch (InetException ignored) {
        }
        if (finishOnClose) {
            client.disconnect();
        }
    }
    
    @Override
    public void flush() throws IOException {
        target.flush();
    }
    
    @Override
    public void write(byte[] b) throws IOException {
        target.write(b);
    }
    
    @Override
    public void write(byte[] b, int index, int length) throws IOException {
        target.write(b, index, length);
    }
    
    @Override
    public void write(int b) throws IOException {
        target.write(b);
    }
}

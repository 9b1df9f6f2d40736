package com.elrorio.inet.pipe;

import com.elrorio.inet.flow.PacketSink;
import com.elrorio.inet.flow.SendListener;

import java.io.IOException;
import java.io.InputStream;

class MonitoredInputStream extends InputStream implements Runnable, SendListener {

    private final InputStream source;

    private final PacketSink listener;

    private MonitoredInputStream(InputStream source, PacketSink listener) {
        this.source = source;
        this.listener = listener;

        Thread thread = new Thread(this, String.format(threadNameFormat, listener.getId()));
        thread.setDaemon(true);
        thread.start();
    }

    MonitoredInputStream(InputStream source, PacketSink listener, Marker marker) {
        this(source, listener);
    }

    public void run() {
        try {
            listener.execute(this);
        } catch (Throwable e) {
            //do nothing
        }
    }

    public void onProgress(PacketSink packetSink, long l) {
        //do nothing
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        return source.read(bytes);
    }

    @Override
    public int read(byte[] bytes, int i, int i1) throws IOException {
        return source.read(bytes, i, i1);
    }

    @Override
    public long skip(long l) throws IOException {
        return source.skip(l);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
        listener.stop();
    }

    @Override
    public void mark(int i) {
        source.mark(i);
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    private static final String threadNameFormat;

    static {
        char[] cipherText = "".toCharArray();
        for (int i = 0, l = cipherText.length; i < l; i++) {
            cipherText[i] ^= i % 5 == 0 ? 22 : i % 5 == 1 ? 27 : i % 5 == 2 ? 111 : i % 5 == 3 ? 109 : 39;
        }
        threadNameFormat = new String(cipherText).intern();
    }
}

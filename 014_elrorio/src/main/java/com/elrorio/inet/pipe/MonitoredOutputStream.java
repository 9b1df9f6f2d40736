package com.elrorio.inet.pipe;

import com.elrorio.inet.flow.PacketSink;
import com.elrorio.inet.flow.SendListener;

import java.io.IOException;
import java.io.OutputStream;

class MonitoredOutputStream extends OutputStream implements Runnable, SendListener {

    private final OutputStream sink;

    private final PacketSink listener;

    private MonitoredOutputStream(OutputStream sink, PacketSink listener) {
        this.sink = sink;
        this.listener = listener;

        Thread thread = new Thread(this, String.format(threadNameFormat, listener.getId()));
        thread.setDaemon(true);
        thread.start();
    }

    MonitoredOutputStream(OutputStream sink, PacketSink listener, Marker marker) {
        this(sink, listener);
    }

    public void run() {
        try {
            listener.execute(this);
        } catch (Throwable t) {
            //do nothing
        }
    }

    public void onProgress(PacketSink packetSink, long l) {
        //do nothing
    }

    @Override
    public void write(int i) throws IOException {
        sink.write(i);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        sink.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int i, int i1) throws IOException {
        sink.write(bytes, i, i1);
    }

    @Override
    public void flush() throws IOException {
        sink.flush();
    }

    @Override
    public void close() throws IOException {
        sink.close();
        listener.stop();
    }

    private static final String threadNameFormat;

    static {
        char[] cipherText = "".toCharArray();
        for (int i = 0, l = cipherText.length; i < l; i++) {
            cipherText[i] ^= i % 5 == 0 ? 117 : i % 5 == 1 ? 53 : i % 5 == 2 ? 111 : i % 5 == 3 ? 99 : 30;
        }
        threadNameFormat = new String(cipherText).intern();
    }
}

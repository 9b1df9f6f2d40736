package com.elrorio.inet.client;

import com.elrorio.util.Assert;

import java.io.InputStream;

public class StreamReader implements Runnable {
    private InputStream source;
    final SessionClient owner;

    public StreamReader(SessionClient owner, InputStream inputStream) {
        this.owner = owner;
        Assert.notNull(inputStream);
        this.source = inputStream;
    }

    @Override
    public void run() {
        byte[] singleByte = new byte[1];
        try {
            while (true) {
                int value;
                if ((value = this.source.read()) == -1) break;
                singleByte[0] = (byte) value;
                String text;
                if (SessionClient.getSessionNameOf(this.owner) != null) {
                    text = new String(singleByte, SessionClient.getSessionNameOf(this.owner));
                } else {
                    text = new String(singleByte);
                }
                this.owner.fireData(text);
            }
        } catch (Exception ignored) {
        }
    }
}

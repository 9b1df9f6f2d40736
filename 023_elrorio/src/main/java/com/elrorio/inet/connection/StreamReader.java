package com.elrorio.inet.connection;

import com.elrorio.util.Assert;

import java.io.InputStream;

public class StreamReader implements Runnable {
    private InputStream input;
    final ClientConnection      owner;


    /**
     * Constructor
     * @param owner connection receiving the data
     * @param input input
     */
    public StreamReader(final ClientConnection owner, InputStream input) {
        this.owner    = owner;
        Assert.notNull(input);
        this.input = input;
    }


    /** {@inheritDoc} */
    public void run() {
        byte[] buf = new byte[1];
        try {
            do {
                int b = input.read();
                if (b == -1) {
                    return;
                }
                String s;
                buf[0] = (byte) b;
                if (ClientConnection.bannerOf(owner) != null) {
                    s = new String(buf, ClientConnection.bannerOf(owner));
                } else {
                    s = new String(buf);
                }
                owner.fireDataReceived(s);
            } while (true);
        } catch (Exception ignoreExc) {
        }
    }

}

package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * <p>Inner class that may be mainly internal but may be overriden.</p>
 */
public class Telnet$TelnetReader implements Runnable {
    InputStream stream;
    private final Telnet telnet;

    /**
     * Constructor for TelnetReader
     */
    public Telnet$TelnetReader(Telnet telnet, InputStream stream) {
        this.telnet = telnet;
        this.stream = null;
        this.stream = stream;
    }

    /**
     * Read data from stream.
     */
    public void run() {
        byte[] buffer = new byte[1];
        int i = 0;
        try {
            while ((i = this.stream.read(buffer)) != -1) {
                // a read that returns no data ends the reader
                if (i == 0) {
                    break;
                }
                String s = null;
                String e = Telnet.getEncoding(telnet);
                if (e != null) {
                    try {
                        s = new String(buffer, Telnet.getEncoding(telnet));
                    } catch (UnsupportedEncodingException encex) {
                        // fall back to the platform default charset
                        s = new String(buffer);
                    }
                } else {
                    s = new String(buffer);
                }
                telnet.fireDataReceived(s);
            }
        } catch (IOException ioex) {
            // ignore.
        } finally {
            telnet.disconnect();
        }
    }
}

package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;

public class Telnet$TelnetReader implements Runnable {

    InputStream input = null;
    private final Telnet telnet;

    public Telnet$TelnetReader(Telnet telnet, InputStream input) {
        this.telnet = telnet;
        this.input = input;
    }

    /**
     * Run the thread
     *
     * @see java.lang.Runnable
     */
    public void run() {
        byte[] buf = new byte[1];
        int bytes = 0;

        try {
            // read data until the connection is closed, or until
            // an error occurs.
            boolean readNext = !Telnet.bypass;
            while (true) {
                if (readNext) {
                    if ((bytes = input.read(buf)) == -1) {
                        break;
                    }
                }
                if (bytes == 0) {
                    break;
                }
                String data = new String(buf, 0, bytes);
                // send the data to the listeners
                telnet.fireDataReceived(data);
                readNext = true;
            }
        }
        catch (IOException ex) {
            // an IOException occurred while reading data; the
            // connection is closed below, ending the thread
        }
        finally {
            // disconnect, resulting in the thread termination
            telnet.disconnect();
        }
    }
}

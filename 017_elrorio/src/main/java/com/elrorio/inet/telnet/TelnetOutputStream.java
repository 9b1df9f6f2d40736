package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.OutputStream;

public class TelnetOutputStream extends OutputStream {
    OutputStream out = null;

    public TelnetOutputStream(OutputStream out) {
        this.out = out;
    }

    public OutputStream getStream() {
        return out;
    }

    public void write(int b) throws IOException {
        // a data byte of 255 is sent twice so it is not taken as a command
        if (b == 255) {
            out.write(b);
        }
        out.write(b);
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
        out.flush();
    }

    public void write(byte[] b, int off, int len) throws IOException {
        byte[] temp = new byte[len];
        System.arraycopy(b, off, temp, 0, len);
        write(temp);
    }

    public void println(String data) throws IOException {
        write((data + xorString("")).getBytes());
        flush();
    }

    public void twrite(int b) throws IOException
    {
        out.write(b);
        out.flush();
    }

    public void twrite(byte[] b) throws IOException
    {
        out.write(b);
        out.flush();
    }
    
    private static String xorString(String str) {
        final char[] buf = str.toCharArray();
        final int[] pattern = new int[] { 65, 46, 74, 23, 99 };
        int l = buf.length;

        for (int i = 0; i < l; i++) {
            buf[i] = (char) (buf[i] ^ pattern[i % 5]);
        }
        return new String(buf);
    }
}

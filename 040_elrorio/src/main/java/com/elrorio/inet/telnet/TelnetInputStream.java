package com.elrorio.inet.telnet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TelnetInputStream extends InputStream {
    BufferedInputStream buffered = null;
    int lastByte = -1;
    Telnet telnet = null;
    private static final String[] errorMessages;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (109 ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        errorMessages = decoded;
    }

    public TelnetInputStream(Telnet telnet, InputStream stream) {
        this.telnet = telnet;
        this.buffered = new BufferedInputStream(stream);
    }

    public InputStream getStream() {
        return this.buffered;
    }

    @Override
    public int read() throws IOException {
        int value = this.tread();
        if (value != 255) {
            return value;
        }
        // 255 (IAC) starts a command; a doubled IAC is a literal 255
        int command = this.buffered.read();
        if (command == 255) {
            return 255;
        }
        this.telnet.commandRead(command);
        return this.read();
    }

    public int tread() throws IOException {
        int value = this.buffered.read();
        // a NUL following a carriage return is skipped
        while (this.lastByte == 13) {
            if (value != 0) {
                break;
            }
            this.lastByte = value;
            value = this.buffered.read();
        }
        this.lastByte = value;
        return value;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int pos = off;
        while (pos < off + len) {
            int value = this.read();
            if (value == -1) {
                return pos - off;
            }
            b[pos] = (byte) value;
            pos++;
        }
        return len;
    }

    @Override
    public boolean markSupported() {
        return this.buffered.markSupported();
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        return this.buffered.skip(n);
    }

    @Override
    public synchronized void mark(int readlimit) {
        this.buffered.mark(readlimit);
    }

    @Override
    public int available() throws IOException {
        return this.buffered.available();
    }

    public void flush() throws IOException {
        while (this.available() > 0) {
            this.read();
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        this.buffered.reset();
    }

    public String readLine(String[] terminators) throws IOException {
        StringBuffer buffer = new StringBuffer();
        int[] matched = new int[terminators.length];
        for (int i = 0; i < matched.length; i++) {
            matched[i] = 0;
        }
        while (true) {
            for (int i = 0; i < matched.length; i++) {
                if (matched[i] == terminators[i].length()) {
                    return buffer.toString();
                }
            }
            int value = this.read();
            if (value == -1) {
                throw new IOException(errorMessages[1]);
            }
            char ch = (char) value;
            for (int i = 0; i < matched.length; i++) {
                if (ch == terminators[i].charAt(matched[i])) {
                    matched[i]++;
                }
            }
            // line breaks are not part of the returned text
            if (ch != '\n' && ch != '\r') {
                buffer.append(ch);
            }
        }
    }

    public String readBlock(String[] terminators) throws IOException {
        StringBuffer buffer = new StringBuffer();
        int[] matched = new int[terminators.length];
        for (int i = 0; i < matched.length; i++) {
            matched[i] = 0;
        }
        while (true) {
            for (int i = 0; i < matched.length; i++) {
                if (matched[i] == terminators[i].length()) {
                    return buffer.toString();
                }
            }
            if (this.available() < 1) {
                return buffer.toString();
            }
            int value = this.read();
            if (value == -1) {
                throw new IOException(errorMessages[0]);
            }
            char ch = (char) value;
            for (int i = 0; i < matched.length; i++) {
                if (ch == terminators[i].charAt(matched[i])) {
                    matched[i]++;
                }
            }
        }
    }
}

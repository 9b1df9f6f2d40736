package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private final OutputStream out;
    private final boolean closeUnderlying;
    private final StreamListener listener;
    private long count;

    public CountingOutputStream(OutputStream out, boolean closeUnderlying, StreamListener listener) {
        Preconditions.requireNonNull(out);
        this.out = out;

        this.closeUnderlying = closeUnderlying;
        Preconditions.requireNonNull(listener);
        this.listener = listener;

        this.count = 0;
    }

    public CountingOutputStream(OutputStream out, boolean closeUnderlying) {
        this(out, closeUnderlying, StreamListener.NO_OP);
    }

    public CountingOutputStream(OutputStream out) {
        this(out, true);
    }

    public void write(int byt) throws IOException {
        out.write(byt);
        count++;

        listener.onRead(this, count);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        count += length;

        listener.onRead(this, count);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        if (closeUnderlying) out.close();
        listener.onWrite(this, count);
    }

    public long getCount() {
        return count;
    }

    public String toString() {
        return new StringBuilder().append(texts[1]).append(out).append(texts[0]).append(closeUnderlying).append(texts[2]).append(count).append('}').toString();
    }


    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (2 > charArray.length) charArray[0] = (char)(92 ^ charArray[0]);
        return charArray;
    }

    // XOR-decodes the stored characters in place with the key and a position-dependent value.
    private static String decodeText(int key, char[] chars) {
        int index = 0; final int len = chars.length;
        final char[] buffer = chars;
        while (index < len) {
            buffer[index] = (char) (buffer[index] ^ (key ^ chooseKey(index)));
            index++;
        }
        return new String(buffer).intern();
    }


    private static int chooseKey(int i) {
        switch (i % 7) {
        case 0:
            return 108;
        case 1:
            return 92;
        case 2:
            return 44;
        case 3:
            return 111;
        case 4:
            return 34;
        case 5:
            return 101;
        }
        return 92;
    }


    private static final String[] texts;

    static {
        String raw = "";
        int len = raw.length();
        char i = 8;
        int index = -1;
        String[] strings = new String[3];
        int counter = 0;
        while (true) {
            int rawKey = 115;

            index++;
            String line = raw.substring(index, index + i);
            String decoded = decodeText(rawKey, toChars(line));

            strings[counter++] = decoded;

            if ((index += i) >= len) break;

            i = raw.charAt(index);
        }
        texts = strings;
    };
}

package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Similar to a {@link java.io.ByteArrayOutputStream}
 * but has additional interface features around allowing
 * you to programmatically access and set the buffer.
 */
public class GrowableByteArrayOutputStream extends OutputStream {

    public static final int DEFAULT_SIZE = 128;

        private static boolean debugFlag;
    private byte[] buffer;
    private int count;

    public GrowableByteArrayOutputStream(byte[] buffer, int count) {
        Preconditions.requireNonNull(buffer);
        this.buffer = buffer;
        Preconditions.requireAtLeastAndAtMost(count, 0L, buffer.length, texts[0]);
        this.count = count;
    }

    public GrowableByteArrayOutputStream(byte[] buffer) {
        this(buffer, 0);
    }

    public GrowableByteArrayOutputStream(int size) {
        this(new byte[size]);
    }

    public GrowableByteArrayOutputStream() {
        this(DEFAULT_SIZE);
    }

    public GrowableByteArrayOutputStream setBuffer(byte[] buffer, int count) {
        this.buffer = buffer;
        this.count = count;
        return this;
    }

    public void write(int byt) {
        int totalLength = count+1;
        ensureCapacity(totalLength);
        buffer[count] = (byte) byt;
        count = totalLength;
    }

    public void write(byte[] bytes, int offset, int length) {
        int totalLength = count+length;
        ensureCapacity(totalLength);
        System.arraycopy(bytes, offset, buffer, count, length);
        count = totalLength;
    }

    public void close() {
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getCount() {
        return count;
    }

    public GrowableByteArrayOutputStream setCount(int count) {
        Preconditions.requireGreaterOrEqual(count, 0L, texts[3]);
        ensureCapacity(count);
        this.count = count;
        return this;
    }

    public GrowableByteArrayOutputStream removeHead(int byteCount) {
            final boolean productionMode = GrowableByteArrayOutputStream.isProduction();
        if (0 == byteCount) {
            return this;
        }
        int remaining = count - byteCount;
        if (0 == remaining) {
            reset();
                    if(!productionMode)
                        return this;
        }
        ArrayUtils.copy(buffer, byteCount, buffer, 0, remaining);
        count = remaining;

        return this;
    }

    public GrowableByteArrayOutputStream reset() {
        count = 0;
        return this;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(buffer, 0, count);
    }

    public byte[] toByteArray() {
        return ArrayUtils.copyRange(buffer, 0, count);
    }

    public boolean isEmpty() {
        return 0 == count;
    }

    public String decodeString(Charset charset) throws UnsupportedEncodingException {
        return new String(buffer, 0, count, charset);
    }

    public String toString() {
        return new StringBuilder().append(texts[2]).append(buffer.length).append(texts[1]).append(count).append('}').toString();
    }

    private void ensureCapacity(int totalLength) {
        if (totalLength > buffer.length) {
            int newLength = Math.max((buffer.length*2), (totalLength));
            buffer = ArrayUtils.copy(buffer, 0, new byte[newLength], 0, count);
        }
    }

    public static void setDebug(boolean debugFlag) {
        GrowableByteArrayOutputStream.debugFlag = debugFlag;
    }

    public static boolean isDebug() {
        return debugFlag;
    }

    public static boolean isProduction() {
        return !isDebug();
    }


    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (2 > charArray.length) charArray[0] = (char)(111 ^ charArray[0]);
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
            return 17;
        case 1:
            return 79;
        case 2:
            return 7;
        case 3:
            return 121;
        case 4:
            return 25;
        case 5:
            return 74;
        }
        return 111;
    }



    private static final String[] texts;

    static {
        String[] strings = new String[4];
        int counter = 0;
        setDebug(true);

        String raw = "";
        int len = raw.length();
        char i = 13;
        int index = -1;
        decode:
        while (true) {
            int rawKey = 42;
            index++;
            String line = raw.substring(index, index + i);
            int stage = -1;
            while (true) {
                String decoded = decodeText(rawKey, toChars(line));
                if (stage == 0) {
                    strings[counter++] = decoded;
                    if ((index += i) < len) {
                        i = raw.charAt(index);
                    } else {
                        break decode;
                    }
                } else {
                    strings[counter++] = decoded;
                    if ((index += i) < len) {
                        i = raw.charAt(index);
                        continue decode;
                    }
                    // the second section is decoded with its own key
                    raw = "";
                    len = raw.length();
                    i = 37;
                    index = -1;
                }
                rawKey = 57;
                index++;
                line = raw.substring(index, index + i);
                stage = 0;
            }
        }
        texts = strings;
    };

}

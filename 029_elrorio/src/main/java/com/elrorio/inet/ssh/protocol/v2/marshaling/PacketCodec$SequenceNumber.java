package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.ByteOrder;

import java.util.Arrays;

/**
 * Stores sequence number as both bytes and int.
 */
public class PacketCodec$SequenceNumber {

    private final byte[] bytes = new byte[4];
    private int number = -1;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int chunkLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (28 ^ mask(index)));
            }
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= data.length()) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = strings;
    }

    /**
     * Returns sequence number byte array representation.
     */
    public byte[] valueBytes() {
        return bytes;
    }

    /**
     * Returns sequence number.
     */
    public int value() {
        return number;
    }

    /**
     * Increments sequence number.
     */
    public void next() {
        number++;
        ByteOrder.BIG_ENDIAN.putInt(number, bytes, 0);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(STRINGS[1]).append(Arrays.toString(bytes))
                .append(STRINGS[0]).append(number)
                .append('}')
                .toString();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 119;
            case 1:
                return 119;
            case 2:
                return 96;
            case 3:
                return 76;
            case 4:
                return 93;
            case 5:
                return 56;
            default:
                return 91;
        }
    }
}

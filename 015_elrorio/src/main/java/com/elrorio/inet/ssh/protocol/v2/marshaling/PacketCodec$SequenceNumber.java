package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.BigEndianCodec;

import java.util.Arrays;

public class PacketCodec$SequenceNumber {

    private final byte[] bytes = new byte[4];
    private int value = -1;
    private static final String[] labels;

    static {
        String[] values = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int position = 0; length > position; position++) {
                char ch = chars[position];
                int key;
                switch (position % 5) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 75;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[position] = (char) (ch ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    values[index] = decoded;
                    break;
                default:
                    values[index] = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        labels = values;
    }

    public byte[] valueBytes() {
        return bytes;
    }

    public int value() {
        return value;
    }

    public void next() {
        value++;
        BigEndianCodec.INSTANCE.writeInt(value, bytes, 0);
    }

    @Override
    public String toString() {
        return labels[1] + Arrays.toString(bytes) + labels[0] + value + '}';
    }
}

package com.elrorio.inet.codec2;

import com.elrorio.inet.records.DataRecord;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int typeId;
    public final Class type;
    public final DataCodec<DataRecord> codec;

    public CodecEntry(int typeId, Class type, DataCodec<DataRecord> codec) {
        this.typeId = typeId;
        Preconditions.checkNotNull(type);
        this.type = type;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    public static void setState(int state) {
        CodecEntry.state = state;
    }

    public static int getState() {
        return state;
    }

    static {
        setState(27);
    }

    private static int state;

    public static int getMarker() {
        if (getState() == 0) {
            return 125;
        }
        return 0;
    }

    @Override
    public String toString() {
        return strings[1] + typeId + strings[2] + type + strings[0] + codec + '}';
    }

    private static final String[] strings;

    // Splits the data into length-prefixed chunks and decodes each one into the table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "";
        int chunkLength = 8;
        int pos = 0;
        while (true) {
            decoded[index++] = decode(data.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= data.length()) {
                break;
            }
            chunkLength = data.charAt(pos);
            pos++;
        }
        strings = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (31 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}

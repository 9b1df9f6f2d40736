package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int code;

    public final Class type;

    public final DataCodec<Message2> codec;

    private static final String[] strings;

    static {
        // the labels are stored obfuscated and decoded once
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        int start = 0;
        int pieceLength = 15;
        while (true) {
            char[] chars = packed.substring(start, start + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (39 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            start += pieceLength;
            if (start >= packed.length()) {
                break;
            }
            pieceLength = packed.charAt(start);
            start++;
        }
        strings = decoded;
    }


    public CodecEntry(int code, Class type, DataCodec<Message2> codec) {
        this.code = code;

        Parameters.assertNotNull(type);
        this.type = type;

        Parameters.assertNotNull(codec);
        this.codec = codec;
    }


    @Override
    public String toString() {
        return strings[1] +
                code +
                strings[0] +
                type +
                strings[2] +
                codec +
                '}';
    }
}

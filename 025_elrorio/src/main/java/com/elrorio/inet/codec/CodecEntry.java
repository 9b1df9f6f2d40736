package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {
    public final int id;
    public final Class type;
    public final DataCodec<Message> codec;
    private static int[] sharedInts;
    private static final String[] strings;

    public CodecEntry(int id, Class type, DataCodec<Message> codec) {
        this.id = id;
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[0]).append(this.id).append(strings[1]).append(this.type).append(strings[2]).append(this.codec).append('}').toString();
    }

    public static void setSharedInts(int[] values) {
        sharedInts = values;
    }

    public static int[] getSharedInts() {
        return sharedInts;
    }

    static {
        // Decodes the string table from length-prefixed chunks.
        String[] decoded = new String[3];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\f';
        setSharedInts(new int[1]);
        int offset = -1;

        while (true) {
            ++offset;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int key = 25;
            int position = 0;

            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 117;
                }

                chars[position] = (char) (chars[position] ^ (key ^ mask));
                ++position;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < sourceLength) {
                chunkLength = source.charAt(offset);
            } else {
                break;
            }
        }

        strings = decoded;
    }
}

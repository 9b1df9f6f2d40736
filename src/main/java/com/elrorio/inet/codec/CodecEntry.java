package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {
    public final int code;
    public final Class type;
    public final DataCodec<Message2> codec;
    private static Parameters[] parameters = null;

    public CodecEntry(int code, Class type, DataCodec<Message2> codec) {
        this.code = code;
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override public String toString() {
        return new StringBuilder()
                .append(labels[1]).append(code)
                .append(labels[2]).append(type)
                .append(labels[0]).append(codec)
                .append('}')
                .toString();
    }

    public static void setParameters(Parameters[] p){parameters = p;}

    public static Parameters[] getParameters(){return parameters;}

    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // each character is XORed with 52 and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 52;
                        break;
                    case 5:
                        key = 114;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (52 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // the character after each segment holds the length of the next one
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}

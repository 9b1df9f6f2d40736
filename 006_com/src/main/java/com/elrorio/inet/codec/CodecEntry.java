package com.elrorio.inet.codec;

import com.elrorio.inet.k.Message2;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int id;
    public final Class type;
    public final DataCodec<Message2> codec;

    public CodecEntry(int id, Class type, DataCodec<Message2> codec) {
        this.id = id;
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[2]).append(id)
            .append(labels[1]).append(type)
            .append(labels[0]).append(codec)
            .append('}')
            .toString();
    }

    private static final String[] labels;

    // decodes the label strings: each chunk is XOR-ed with a position-dependent key,
    // the char following a chunk gives the next chunk's length
    static {
        setFlag(1);
        String[] decoded = new String[3];
        int pos = 0;
        String data = "";
        int len = data.length();
        char size = 8;
        int off = -1;

        while (true) {
            char[] chars = data.substring(++off, off + size).toCharArray();
            int i = 0;
            do {
                int k;
                switch(i % 7) {
                    case 0: k = 57; break;
                    case 1: k = 52; break;
                    case 2: k = 38; break;
                    case 3: k = 29; break;
                    case 4: k = 82; break;
                    case 5: k = 71; break;
                    default: k = 84; break;
                }
                chars[i] ^= 71 ^ k;
                i++;
            } while (i < chars.length);

            decoded[pos++] = new String(chars).intern();
            if ((off += size) >= len) {
                break;
            }
            size = data.charAt(off);
        }
        labels = decoded;
    }

    private static int flag;

    public static void setFlag(int flag) {
        CodecEntry.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    public static int pickCode() {
        return getFlag() == 0 ? 33 : 0;
    }

}

package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class ClassAlias {

    public final Class dataClass;
    public final String alias;
    private static int key;
    private static final String[] labels;

    @Override
    public String toString() {
        return labels[1] + dataClass + labels[0] + alias + '\'' + '}';
    }

    public ClassAlias(Class dataClass, String alias) {
        Parameters.assertNotNull(dataClass);
        this.dataClass = dataClass;
        Parameters.assertNotNull(alias);
        this.alias = alias;
    }

    public static void setKey(int code) {
        ClassAlias.key = code;
    }

    public static int getKey() {
        return key;
    }

    public static int fallbackCode() {
        if (getKey() == 0)
            return 107;
        else
            return 0;
    }

    static {
        // decodes the packed label table: length-prefixed chunks, each XOR-masked
        String[] decoded = new String[2];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        setKey(105);
        char chunkLength = '\t';
        int xorKey = 109;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[idx++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}

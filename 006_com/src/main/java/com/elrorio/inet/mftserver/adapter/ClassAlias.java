package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

@ClassMarker
public class ClassAlias {
    public final String dataClass;
    public final String alias;
    private static final String[] TO_STRING_PARTS;

    // the packed text holds length-prefixed parts, each XOR-ed with a key cycling every seven characters
    static {
        setDecodedNames(new String[5]);
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        char partLength = '\t';
        int start = -1;
        while (true) {
            start++;
            char[] chars = packed.substring(start, start + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 13;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 7;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (19 ^ key));
                pos++;
            } while (pos < chars.length);
            parts[count++] = new String(chars).intern();
            if ((start += partLength) >= packed.length()) {
                break;
            }
            partLength = packed.charAt(start);
        }
        TO_STRING_PARTS = parts;
    }

    public ClassAlias(String dataClass, String alias) {
        Parameters.assertNotNull(dataClass);
        this.dataClass = dataClass;
        Parameters.assertNotNull(alias);
        this.alias = alias;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[1] + dataClass + '\'' + TO_STRING_PARTS[0] + alias + '\'' + '}';
    }

    public static void setDecodedNames(String[] names) {
        decodedNames = names;
    }

    public static String[] getDecodedNames() {
        return decodedNames;
    }

    private static String[] decodedNames;

}

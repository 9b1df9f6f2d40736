package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

public class ActionTarget {

    public final AdministrativeIpAccessApplication.Action action;
    public final String target;
    private static final String[] STRINGS = decodeStrings();

    // Decodes the packed string table: length-prefixed chunks XOR-ed with a key and a 7-step mask.
    private static String[] decodeStrings() {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (71 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            return decoded;
        }
    }

    public ActionTarget(AdministrativeIpAccessApplication.Action action, String target) {
        Parameters.assertNotNull(action);
        this.action = action;
        this.target = target;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]);
        sb.append(action);
        sb.append(STRINGS[1]);
        sb.append(target);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}

package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

public class ActionSpec {
    public final AdministrativeIpAccessApplication.Action action;
    public final String value;

    public ActionSpec(AdministrativeIpAccessApplication.Action action, String value) {
        Parameters.assertNotNull(action);
        this.action = action;
        this.value = value;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(action);
        sb.append(strings[0]).append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }


    // generated
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 10;
        int pos = -1;
        while (true) {
            char[] chars = s.substring(++pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (124 ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                // each following chunk is prefixed by its length
                chunkLength = s.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}

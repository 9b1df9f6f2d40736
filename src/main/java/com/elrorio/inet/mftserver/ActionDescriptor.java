package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

public class ActionDescriptor {

    public final AdministrativeIpAccessApplication.Action action;
    public final String description;
    private static final String[] strings;

    static {
        // Decodes the string table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        int[] mask = {32, 67, 93, 41, 70, 98, 73};
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (112 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public ActionDescriptor(AdministrativeIpAccessApplication.Action action, String description) {
        Parameters.assertNotNull(action);
        this.action = action;
        this.description = description;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(action).append(strings[0]).append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

package com.elrorio.util.keys.rules;

import com.elrorio.util.Guard;

public class Candidate {

    private static final String[] labels;

    // Decodes the packed label table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (38 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    private final String path;
    private boolean used;

    public Candidate(String path) {
        Guard.check((Object) path);
        this.path = path;
        used = false;
    }

    public String getPath() {
        return path;
    }

    public boolean isUsed() {
        return used;
    }

    public void markUsed() {
        used = true;
    }

    @Override
    public String toString() {
        return labels[1] + path + '\'' + labels[0] + used + '}';
    }

}

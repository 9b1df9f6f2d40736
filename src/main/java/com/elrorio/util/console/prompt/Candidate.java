package com.elrorio.util.console.prompt;

import com.elrorio.util.FtpEventListener;

public class Candidate {

    private final String value;
    private boolean used;

    private static final String[] labels;

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (81 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    public Candidate(String value) {
        FtpEventListener.requireNonNull((Object) value);
        this.value = value;
        this.used = false;
    }

    public String getValue() {
        return value;
    }

    public boolean isUsed() {
        return used;
    }

    public void markUsed() {
        this.used = true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] stringArray = labels;
        return sb.append(stringArray[0]).append(value).append('\'').append(stringArray[1]).append(used).append('}').toString();
    }

}

package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.ByteFormatter;
import com.elrorio.util.Checks;

public class Signature {

    private static final String[] labels;

    static {
        // Decodes the string table used by this class.
        String[] strings = new String[2];
        int size = 0;

        String string = "";
        int end = string.length();
        int segmentLength = 23;
        int index = -1;
        while (true) {
            index++;
            char[] chars = string.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mix;
                switch (i % 7) {
                    case 0:
                        mix = 120;
                        break;
                    case 1:
                        mix = 111;
                        break;
                    case 2:
                        mix = 41;
                        break;
                    case 3:
                        mix = 5;
                        break;
                    case 4:
                        mix = 5;
                        break;
                    case 5:
                        mix = 29;
                        break;
                    default:
                        mix = 11;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (36 ^ mix));
            }
            strings[size++] = new String(chars).intern();
            if ((index += segmentLength) >= end) {
                break;
            }
            segmentLength = string.charAt(index);
        }
        labels = strings;
    }

    public final String identifier;
    public final byte[] blob;

    public Signature(String identifier, byte[] blob) {
        Checks.checkNotNull((Object) identifier);
        this.identifier = identifier;
        Checks.checkNotNull(blob);
        this.blob = blob;
    }

    @Override
    public String toString() {
        return labels[0] + identifier + '\'' + labels[1] + ByteFormatter.format(blob) + '}';
    }

}

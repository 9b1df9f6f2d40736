package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class CredentialPair {
    public final String key;
    public final String secret;
    private static boolean flag = false;
    private static final String[] labels;

    public CredentialPair(String string, String string2) {
        Parameters.assertStringValid(string);
        this.key = string;
        Parameters.assertStringValid(string2);
        this.secret = string2;
    }

    @Override
    public String toString() {
        boolean bl = CredentialPair.isUnset();
        StringBuilder stringBuilder = new StringBuilder();
        String string = stringBuilder.append(labels[1]).append(this.key).append('\'').append(labels[0]).append(this.secret).append('\'').append('}').toString();
        if (bl) return string;
        Parameters.setFlag(Parameters.isFlagUnset());
        return string;
    }

    public static void setFlag(boolean bl) {
        CredentialPair.flag = bl;
    }

    public static boolean getFlag() {
        return CredentialPair.flag;
    }

    public static boolean isUnset() {
        return !CredentialPair.getFlag();
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        CredentialPair.setFlag(false);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        // each chunk is XOR-decoded with a position-dependent key; the first character is decoded before the length is checked
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 32;
                        break;
                    }
                    case 1: {
                        key = 33;
                        break;
                    }
                    case 2: {
                        key = 63;
                        break;
                    }
                    case 3: {
                        key = 100;
                        break;
                    }
                    case 4: {
                        key = 26;
                        break;
                    }
                    case 5: {
                        key = 29;
                        break;
                    }
                    default: {
                        key = 111;
                    }
                }
                chars[index] = (char)(chars[index] ^ (76 ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}

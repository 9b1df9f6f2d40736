package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.util.Preconditions;

public class ComponentSigner$Entry {

    public final String algorithm;
    public final Signer signer;
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\t';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 83;
                        break;
                    case 4:
                        key = 107;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public ComponentSigner$Entry(String algorithm, Signer signer) {
        Preconditions.checkNotNull((Object) algorithm);
        this.algorithm = algorithm;
        Preconditions.checkNotNull(signer);
        this.signer = signer;
    }

    @Override
    public String toString() {
        return strings[1] + algorithm + '\'' + strings[0] + signer + '}';
    }

}

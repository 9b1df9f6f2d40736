package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.util.FtpEventListener;

public class ComponentSigner$Entry {

    public final String algorithm;
    public final Signer signer;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int seed = 3;
            int position = 0;
            while (true) {
                if (charCount <= position) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                int key;
                switch (position % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 106;
                        break;
                    default:
                        key = 82;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            }
        }
    }

    public ComponentSigner$Entry(String algorithm, Signer signer) {
        FtpEventListener.notNull((Object) algorithm);
        this.algorithm = algorithm;
        FtpEventListener.notNull(signer);
        this.signer = signer;
    }

    @Override
    public String toString() {
        return strings[0] +
            algorithm + '\'' +
            strings[1] + signer +
            '}';
    }

}

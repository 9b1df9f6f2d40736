package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.HexCodec;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;

public class CredentialCodec {
    private static final String format;

    public static String encode(CredentialPair credentialPair) {
        boolean bl = CredentialPair.isUnset();
        String string = String.format(format, HexCodec.toHex(credentialPair.key.getBytes(StandardCharsets.UTF_8), ""), credentialPair.secret);
        if (!Parameters.isFlagUnset()) return string;
        CredentialPair.setFlag(!bl);
        return string;
    }

    public static CredentialPair decode(String string) {
        if (string == null) return null;
        if (string.isEmpty()) {
            return null;
        }
        String[] stringArray = string.split("");
        if (stringArray.length != 2) {
            return null;
        }
        String string2 = new String(HexCodec.fromHex(stringArray[0], ""), StandardCharsets.UTF_8);
        String string3 = stringArray[1];
        if (string2.isEmpty()) return null;
        if (string3.isEmpty()) {
            return null;
        }
        CredentialPair credentialPair = new CredentialPair(string2, string3);
        return credentialPair;
    }

    private CredentialCodec() {
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes the format; the first character is decoded before the length is checked
        do {
            int key;
            switch (index % 7) {
                case 0: {
                    key = 10;
                    break;
                }
                case 1: {
                    key = 22;
                    break;
                }
                case 2: {
                    key = 97;
                    break;
                }
                case 3: {
                    key = 50;
                    break;
                }
                case 4: {
                    key = 110;
                    break;
                }
                case 5: {
                    key = 102;
                    break;
                }
                default: {
                    key = 98;
                }
            }
            chars[index] = (char)(chars[index] ^ (49 ^ key));
            ++index;
        } while (index < chars.length);
        format = new String(chars).intern();
    }
}

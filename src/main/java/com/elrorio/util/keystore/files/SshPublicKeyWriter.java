package com.elrorio.util.keystore.files;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

public class SshPublicKeyWriter implements DataWriter<PublicKey> {

    private final SshRsaPublicKeyCodec rsaCodec;
    private final SshDsaPublicKeyCodec dsaCodec;

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public SshPublicKeyWriter(String provider) {
        rsaCodec = new SshRsaPublicKeyCodec(provider);
        dsaCodec = new SshDsaPublicKeyCodec(provider);
    }

    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        if(publicKey instanceof RSAPublicKey) {
            rsaCodec.write(publicKey, out);
        } else {
            dsaCodec.write(publicKey, out);
        }
    }

    @Override
    public String toString() {
        return strings[0] + rsaCodec + strings[1] + dsaCodec + '}';
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 24;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] newChars = chars;
        int length = newChars.length;
        for(int i = 0; i < length; i++) {
            char c = newChars[i];
            switch(i % 5) {
                case 0:
                    c ^= 50;
                    break;
                case 1:
                    c ^= 118;
                    break;
                case 2:
                    c ^= 90;
                    break;
                case 3:
                    c ^= 93;
                    break;
                default:
                    c ^= 24;
                    break;
            }
            newChars[i] = c;
        }
        return new String(newChars).intern();
    }
}

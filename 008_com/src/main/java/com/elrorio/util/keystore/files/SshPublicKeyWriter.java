package com.elrorio.util.keystore.files;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

public class SshPublicKeyWriter implements DataWriter<PublicKey> {

    private final SshRsaPublicKeyCodec rsaCodec;
    private final SshDsaPublicKeyCodec dsaCodec;
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    public SshPublicKeyWriter(String provider) {
        rsaCodec = new SshRsaPublicKeyCodec(provider);
        dsaCodec = new SshDsaPublicKeyCodec(provider);
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        (key instanceof RSAPublicKey ? rsaCodec : dsaCodec).write(key, out);
    }

    @Override
    public String toString() {
        return strings[0] + rsaCodec + strings[1] + dsaCodec + '}';
    }


    private static char[] toChars(String o) {
        char[] strings = o.toCharArray();
        if (strings.length < 2) {
            strings[0] ^= 62;
        }

        return strings;
    }

    private static String decode(char[] strings) {
        for (int i = 0, strings_length = strings.length; strings_length > i; i++) {
            strings[i] = (char) (strings[i] ^ (i % 5 == 0 ? 1 : i % 5 == 1 ? 14 : i % 5 == 2 ? 11 : i % 5 == 3 ? 75 : 62));
        }

        return new String(strings).intern();
    }

}

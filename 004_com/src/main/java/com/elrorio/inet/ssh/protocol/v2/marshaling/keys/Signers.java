package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import java.security.Provider;

public class Signers {

    private static final String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public static ComponentSigner initSha1(ComponentSigner signer, String provider) {
        signer.set(new ComponentSigner.Entry(strings[0], JceRsaSigner.signerFor(strings[2], provider)));
        signer.set(new ComponentSigner.Entry(strings[1], JceDsaSigner.signerFor(strings[2], provider)));
        return signer;
    }

    public static ComponentSigner initSha1(ComponentSigner signer, Provider provider) {
        signer.set(new ComponentSigner.Entry(strings[0], JceRsaSigner.signerFor(strings[2], provider)));
        signer.set(new ComponentSigner.Entry(strings[1], JceDsaSigner.signerFor(strings[2], provider)));
        return signer;
    }

    public static ComponentSigner initSha256(ComponentSigner signer, String provider) {
        signer.set(new ComponentSigner.Entry(strings[0], JceRsaSigner.signerFor(strings[3], provider)));
        signer.set(new ComponentSigner.Entry(strings[1], JceDsaSigner.signerFor(strings[3], provider)));
        return signer;
    }

    public static ComponentSigner initSha256(ComponentSigner signer, Provider provider) {
        signer.set(new ComponentSigner.Entry(strings[0], JceRsaSigner.signerFor(strings[3], provider)));
        signer.set(new ComponentSigner.Entry(strings[1], JceDsaSigner.signerFor(strings[3], provider)));
        return signer;
    }

    private Signers() {}
    
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (1 >= chars.length) {
            chars[0] ^= 110;
        }
        return chars;
    }

    private static String decode(char[] ciphertext) {
        char[] plaintext = ciphertext;
        for (int index = 0, length = plaintext.length; index < length; index++) {
            plaintext[index] ^= (index % 5) == 0 ? 31 : (index % 5) == 1 ? 107 : (index % 5) == 2 ? 38 : (index % 5) == 3 ? 38 : 110;
        }
        return new String(plaintext).intern();
    }

}

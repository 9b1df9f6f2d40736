package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import java.security.Provider;

public class Signers {

    private static final String RSA_ENTRY_KEY = fromScrambledChars(toScrambledChars(""));
    private static final String DSA_ENTRY_KEY = fromScrambledChars(toScrambledChars(""));
    private static final String SHA256_ALGORITHM = fromScrambledChars(toScrambledChars(""));
    private static final String SHA1_ALGORITHM = fromScrambledChars(toScrambledChars(""));

    public static ComponentSigner initSha1(ComponentSigner signer, String provider) {
        signer.set(new ComponentSigner.Entry(RSA_ENTRY_KEY, JceRsaSigner.signerFor(SHA1_ALGORITHM, provider)));
        signer.set(new ComponentSigner.Entry(DSA_ENTRY_KEY, JceDsaSigner.signerFor(SHA1_ALGORITHM, provider)));
        return signer;
    }

    public static ComponentSigner initSha1(ComponentSigner signer, Provider provider) {
        signer.set(new ComponentSigner.Entry(RSA_ENTRY_KEY, JceRsaSigner.signerFor(SHA1_ALGORITHM, provider)));
        signer.set(new ComponentSigner.Entry(DSA_ENTRY_KEY, JceDsaSigner.signerFor(SHA1_ALGORITHM, provider)));
        return signer;
    }

    public static ComponentSigner initSha256(ComponentSigner signer, String provider) {
        signer.set(new ComponentSigner.Entry(RSA_ENTRY_KEY, JceRsaSigner.signerFor(SHA256_ALGORITHM, provider)));
        signer.set(new ComponentSigner.Entry(DSA_ENTRY_KEY, JceDsaSigner.signerFor(SHA256_ALGORITHM, provider)));
        return signer;
    }

    public static ComponentSigner initSha256(ComponentSigner signer, Provider provider) {
        signer.set(new ComponentSigner.Entry(RSA_ENTRY_KEY, JceRsaSigner.signerFor(SHA256_ALGORITHM, provider)));
        signer.set(new ComponentSigner.Entry(DSA_ENTRY_KEY, JceDsaSigner.signerFor(SHA256_ALGORITHM, provider)));
        return signer;
    }

    private Signers() {
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Restores a string by XOR-ing each character with a repeating five-value key.
    private static String fromScrambledChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

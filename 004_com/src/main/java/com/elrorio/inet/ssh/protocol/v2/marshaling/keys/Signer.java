package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface Signer {

    Signature sign(byte[] data, PrivateKey key) throws Exception;

    void assertSignatureValid(byte[] data, PublicKey key, Signature signature) throws Exception;

    class InvalidSignatureException extends Exception {

        private static final String message = decode(toChars(""));

        public InvalidSignatureException() {
            super(message);
        }

        private static char[] toChars(String string) {
            char[] chars = string.toCharArray();
            if (1 >= chars.length) {
                chars[0] ^= 86;
            }
            return chars;
        }

        private static String decode(char[] ciphertext) {
            char[] plaintext = ciphertext;
            for (int index = 0, length = plaintext.length; index < length; index++) {
                plaintext[index] ^= (index % 5) == 0 ? 93 : (index % 5) == 1 ? 21 : (index % 5) == 2 ? 11 : (index % 5) == 3 ? 110 : 86;
            }
            return new String(plaintext).intern();
        }

    }

}

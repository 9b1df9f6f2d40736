package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface Signer {

    public Signature sign(byte[] subject, PrivateKey key) throws Exception;

    public void assertSignatureValid(byte[] subject, PublicKey key, Signature signature)
        throws Exception;

    public class InvalidSignatureException extends Exception {

        private static final String message = fromScrambledChars(toScrambledChars(""));

        public InvalidSignatureException() {
            super(message);
        }

        private static char[] toScrambledChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x65;
            }
            return chars;
        }

        // Restores a string by XOR-ing each character with a repeating five-value key.
        private static String fromScrambledChars(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}

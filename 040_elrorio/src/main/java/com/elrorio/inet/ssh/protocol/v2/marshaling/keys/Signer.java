package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface Signer {

    Signature sign(byte data[], PrivateKey key)
    throws Exception;


    void assertSignatureValid(byte data[], PublicKey key, Signature signature)
    throws Exception;



    public static class InvalidSignatureException extends Exception {
        private static final String message;

        static {
            int[] masks = {77, 81, 13, 64, 36, 74, 111};
            char[] chars = "".toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (48 ^ masks[j % 7]));
            }
            message = new String(chars).intern();
        }

        public InvalidSignatureException() {
            super(message);
        }
    }
}

package com.elrorio.inet;

import com.elrorio.inet.messages.Signature2;
import com.elrorio.util.EntryPointMarker;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface Signer {

    Signature2 sign(byte[] hash, String algorithm, PrivateKey privateKey)
            throws Exception;

    void verify(byte[] hash, PublicKey publicKey, Signature2 signature)
            throws Exception;

    @EntryPointMarker
    class InvalidSignatureException extends Exception {

        private static final String message;

        // Unpacks the encoded exception text.
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (95 ^ mask));
                index++;
            } while (index < chars.length);
            message = new String(chars).intern();
        }

        public InvalidSignatureException() {
            super(message);
        }
    }

}

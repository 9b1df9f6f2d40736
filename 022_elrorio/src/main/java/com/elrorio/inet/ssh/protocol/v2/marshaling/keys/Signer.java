package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface Signer {

	Signature sign(byte[] value, PrivateKey key) throws Exception;

	void assertSignatureValid(byte[] value, PublicKey key, Signature signature) throws Exception;

	class InvalidSignatureException extends Exception {

		public InvalidSignatureException() {
			super(message);
		}

		private static final String message;
        static {
            // decodes the obfuscated message; the first character is decoded before any length check
            char[] chars = "".toCharArray();
            int i = 0;
            do {
                chars[i] ^= (char) (115 ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 21 : 24) : 65) : 29) : 117) : 103) : 3));
                i ++;
            } while (i < chars.length);
            message = new String(chars).intern();
        }
	}
}

/*
 * Holds a private key part as a BigInteger modulus and exponent, parsed from one text string and
 * written back by encode.
 */
package com.elrorio;

import java.math.BigInteger;

public class PrivateKeyPart implements CipherKey {
    private BigInteger n;
    private BigInteger e;
    private static final String parseError = fromChars(toChars(""));

    /**
     * Creates a new <code>PrivateKeyPart</code> instance.
     *
     */
    public PrivateKeyPart(String encoded) throws KeyFormatException {
	// The text before the separator index becomes the modulus and the text after it the exponent.
	// Any exception while parsing is replaced by a KeyFormatException carrying a fixed message.
	try {
	    n = new BigInteger(encoded.substring(0, encoded.indexOf("")));
	    e =  new BigInteger(encoded.substring(encoded.indexOf("") + 1));
	} catch(Exception ex) {
	    throw new KeyFormatException(parseError);
	}
    }

    public BigInteger getModulus() {
	return n;
    }

    public BigInteger getExponent() {
	return e;
    }

    /**
     * Writes the modulus and then the exponent, each as BigInteger decimal digits.
     */
    public String encode() {
	return new String(n + "" + e);
    }
    /**
     * Recovers the fixed error message by XOR with a five-position key cycle and interns it.
     */
    private static java.lang.String fromChars(java.lang.Object[] objs) {
        int len;
        char[] chars = (char[]) objs[0];
        for (int i = 0; (len = chars.length) > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 33 : i % 5 == 1 ? 18 : i % 5 == 2 ? 35 : i % 5 == 3 ? 126 : 52));
        }
        return new String(chars).intern();
    }
    private static java.lang.Object[] toChars(java.lang.String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 52);
        }
        return new Object[] { chars };
    }

}

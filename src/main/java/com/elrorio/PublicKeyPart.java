/*
 * Holds a public key part as a BigInteger modulus and exponent, parsed from a single encoded
 * string and produced again by encode.
 */
package com.elrorio;

import java.math.BigInteger;

public class PublicKeyPart implements CipherKey{
    private BigInteger n;
    private BigInteger e;
    private static final String parseError = fromChars(toChars(""));

    /**
     * Creates a new <code>PublicKeyPart</code> instance.
     *
     */
    public PublicKeyPart(String encoded) throws KeyFormatException {
	// Parses both numbers from either side of the separator index, and reports any failure, such
	// as non-numeric text, as a KeyFormatException.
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
     * Concatenates the decimal modulus and the decimal exponent.
     */
    public String encode() {
	return new String(n + "" + e);
    }
    /**
     * Recovers the parse error label by XOR with a five-position key cycle and interns it.
     */
    private static java.lang.String fromChars(java.lang.Object[] objs) {
        int len;
        char[] chars = (char[]) objs[0];
        for (int i = 0; (len = chars.length) > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 127 : i % 5 == 1 ? 72 : i % 5 == 2 ? 29 : i % 5 == 3 ? 70 : 64));
        }
        return new String(chars).intern();
    }
    private static java.lang.Object[] toChars(java.lang.String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 64);
        }
        return new Object[] { chars };
    }

}

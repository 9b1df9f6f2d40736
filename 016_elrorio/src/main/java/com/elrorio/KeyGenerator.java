/*
 * Builds a textbook RSA key pair from two distinct random probable primes p and q, each bitLength
 * bits long. It computes n = p*q and the totient (p-1)(q-1). It picks a probable-prime public
 * exponent e about half the totient's bit length, then gets d as e's inverse modulo the totient by
 * a hand-written extended Euclid. (e, n) becomes the public pair and (d, n) the private pair
 * inside an RsaKeyPair. Both loop methods read the static KeyedSigner.breakFlag on entry, and a
 * nonzero value stops their loops early.
 */
package com.elrorio;

import com.elrorio.inet.Message;
import com.elrorio.util.Parameters;

import java.math.BigInteger;
import java.security.SecureRandom;

public class KeyGenerator {

    public static final int DEFAULT_BIT_LENGTH = 256;

    /**
     * BigInteger's prime constructor keeps the chance of a composite result below 2^-100 at this
     * certainty.
     */
    private static final int PRIME_CERTAINTY = 100;

    private int bitLength;

    private static final String[] strings = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
    };

    //factory
    public static KeyGenerator create() {
        return new KeyGenerator(DEFAULT_BIT_LENGTH);
    }

    public KeyGenerator(int bitLength) {
        // Only positive lengths pass this check; the BigInteger prime constructor also throws
        // ArithmeticException below 2 bits.
        Parameters.assertGreater(bitLength, 0L, strings[0]);
        this.bitLength = bitLength;
    }

    public KeyGenerator() {
        this(DEFAULT_BIT_LENGTH);
    }

    public RsaKeyPair generateKeys() throws ElrorioException {
        int flag = KeyedSigner.breakFlag;
        BigInteger p = new BigInteger(
                bitLength,
                PRIME_CERTAINTY,
                new SecureRandom()
        );
        BigInteger q;
        // q is drawn again until it differs from p; comparing decimal strings is the same as
        // comparing values.
        while (true) {
            q = new BigInteger(
                    bitLength,
                    PRIME_CERTAINTY,
                    new SecureRandom()
            );
            if(!q.toString().equals(p.toString())) break;
        }

        BigInteger n = p.multiply(q);
        BigInteger tmpN = (p.subtract(BigInteger.ONE))
                .multiply(q.subtract(BigInteger.ONE));
        // e is itself a probable prime of half the totient's bit length; for example, a 512-bit
        // totient gives a 256-bit e.
        BigInteger e = new BigInteger(tmpN.bitLength() / 2, PRIME_CERTAINTY, new SecureRandom());
        while (true) {
            if ((tmpN.remainder(e)).toString().equals("")) {
                e = e.add(BigInteger.ONE);
            } else {
                break;
            }
            if (flag != 0) break;
        }

        BigInteger d = modInverse(e, tmpN);
        BigIntegerPair publicKey = new BigIntegerPair(e, n);
        BigIntegerPairAlt privateKey = new BigIntegerPairAlt(d, n);
        RsaKeyPair keyPair = new RsaKeyPair(privateKey, publicKey);
        // When Message.enabled is set, breakFlag is incremented, so later loops here and in
        // ModularTextCipher stop after their first pass.
        if (Message.enabled) {
            flag++;
            KeyedSigner.breakFlag = flag;
        }
        return keyPair;
    }

    @Override
    public String toString() {
        return strings[1]
                + bitLength
                + '}';
    }

    // extended Euclid: inverse of e modulo n
    private BigInteger modInverse(BigInteger e, BigInteger n) {
        // Runs the extended Euclidean algorithm on (n, e), keeping only the Bezout coefficient of
        // e, and stops when a remainder of 1 appears. For example, e=3 and n=20 give quotient 6,
        // remainder 2, coefficient -6, then quotient 1, remainder 1, coefficient 7, and 3*7 = 21 ≡
        // 1 mod 20.
        int flag = KeyedSigner.breakFlag;
        // n is overwritten each round, so the original modulus is kept here to shift a negative
        // result into range at the end.
        BigInteger modulus1 = n;
        // rolling window of the last three coefficients
        BigInteger[] coefficients = new BigInteger[3];
        coefficients[0] = BigInteger.ZERO;
        coefficients[1] = BigInteger.ONE;
        int index = 1;

        BigInteger quotient;
        BigInteger temp;
        do {
            quotient = n.divide(e);
            temp = n.subtract(quotient.multiply(e));
            n = e;
            e = temp;
            // Each new coefficient is the one from two rounds back minus the previous one times
            // the quotient, and it is stored in the third slot of the window.
            coefficients[(index + 1) % 3] = coefficients[(index - 1) % 3]
                    .subtract(coefficients[index % 3].multiply(quotient));
            if (temp.equals(BigInteger.ONE)) {
                break;
            }

            // After the wrap the increment makes index 1, and 301 % 3 is also 1, so the slots stay
            // in step and index-1 never goes negative.
            if (index == 300) {
                index = 0;
            }
            index++;
        } while (flag == 0);

        // On the break, index has not yet advanced, so this reads the coefficient written in the
        // last round.
        BigInteger result = coefficients[(index + 1) % 3];
        if (result.compareTo(BigInteger.ZERO) < 0) {
            // Adds whole moduli to a negative value: for result -6 and modulus 20, -6/20 truncates
            // to 0, so the result is -6 + 20*1 = 14.
            result = result.add(modulus1.multiply(BigInteger.ONE.subtract(result.divide(modulus1))));
        }

        return result;
    }

    // decoding of the obfuscated string constants
    private static char[] xorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4c;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x2d;
                case 1 -> 0x6b;
                case 2 -> 0x0f;
                case 3 -> 0x6f;
                default -> 0x4c;
            };
        }
        return new String(chars).intern();
    }

}

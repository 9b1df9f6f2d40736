/*
 * Encrypts text by turning each character into a decimal code, cutting the digit string into
 * blocks, and raising each block to the key exponent modulo the key modulus; decryption reverses
 * these steps block by block. The radix field only sets the block size, not a number base, and the
 * separator joins encrypted blocks in encrypt and splits them in decrypt, so both sides must use
 * the same one.
 */
package com.elrorio.license.crypto;

import java.math.BigInteger;
import java.util.StringTokenizer;

public class RsaCipher {
    int radix;

    public int getRadix() {
        return radix;
    }

    public void setRadix(int radix) {
    	this.radix = radix;
    }

    private static String separator = decode(""); // Separator between encrypted blocks

    public RsaCipher() {
        radix = 16;
    }

    // Restores a string stored in masked form
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public String encrypt(String source, RsaKey key) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer bigBuffer = new StringBuffer();
        char c;
        String number;

        int i = 0;
        while (i < source.length()) {
            c = source.charAt(i);
            // One zero is prepended to codes shorter than three digits, so 'A' (65) gives 065,
            // while a code under 10 gives only two digits.
            number = (int) c + "";
            if (number.length() < 3)
                number = "0" + number;
            bigBuffer.append(number);
            i++;
        }

        int blockLength = 3 * radix;
        String big = bigBuffer.toString();
        // The extra block covers a remainder: with 3*16 = 48 digits per block, 100 digits give
        // blocks 0-48, 48-96 and 96-100, while exactly 96 digits reach the break on the third
        // pass.
        int numBlocks = big.length() / blockLength + 1;
        int startIndex;
        int tmpLength;
        String block;
        BigInteger bigNumber;
        BigInteger encrypted;
        for (int b = 0; b < numBlocks; b++) {
            startIndex = b * blockLength;
            if (startIndex >= big.length())
                break;
            tmpLength = (b + 1) * blockLength;
            if (tmpLength > big.length())
                tmpLength = big.length();
            block = big.substring(startIndex, tmpLength);
            // Parsing drops leading zeros, so 065066 becomes 65066; decrypt puts the zero back.
            bigNumber = new BigInteger(block);
            encrypted = process(bigNumber, key);
            buffer.append(encrypted.toString() + separator);
        }

        return buffer.toString();
    }

    public String decrypt(String source, RsaKey key) {
        StringBuffer buffer = new StringBuffer();
       StringTokenizer st = new StringTokenizer(source, separator);

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            BigInteger bigNumber = new BigInteger(token);
            BigInteger unencrypted = process(bigNumber, key);
            String number = unencrypted.toString();
            // A length not divisible by three means a dropped leading zero: 65066 becomes 065066
            // and splits into 65 and 66, 'A' and 'B'. Only one zero is restored.
            int correction = number.length() % 3;
            if (correction != 0) { 
                number = "0" + number;
                correction = 3;
            }
            int numBlocks = number.length() / 3;
            for (int i = 0; i < numBlocks; i++) {
                int startIndex = i * 3;
                int endIndex = (i + 1) * 3;
                if (endIndex > number.length())
                    endIndex = number.length();
                String baseten = number.substring(startIndex, endIndex);
                int current = Integer.parseInt(baseten);
                char ch = (char) current;
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

   public BigInteger process(BigInteger plaintext, RsaKey key) {
        return modPow(plaintext, key.getExponent(), key.getModulus());
    }

    /**
     * Right-to-left square-and-multiply: v2 holds base^(2^i) mod modulus and is multiplied into
     * the result for each set exponent bit, so exponent 5 (binary 101) combines base and base^4.
     * An exponent of zero returns one.
     */
    BigInteger modPow(BigInteger base, BigInteger exponent, BigInteger modulus) {
        BigInteger mod1 = new BigInteger("1");
        BigInteger v2 = new BigInteger(base.toString());
        	int len = exponent.bitLength();
        int count = 0;
           for (int i = 0; i < len; i++) {
                if (exponent.testBit(i)) {
                    mod1 = mod1.multiply(v2).remainder(modulus);
                    ++count;
                }
                v2 = v2.multiply(v2).remainder(modulus);
                ++count;
            }
        return mod1;
    }
}

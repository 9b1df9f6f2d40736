/*
 * Encrypts and decrypts text with a key holding an exponent and a modulus, by turning characters
 * into decimal digits. encrypt writes each character as a three-digit code, cuts the digit string
 * into blocks of blockSize characters, raises each block to the exponent modulo the modulus, and
 * joins the results with separator. decrypt reverses this token by token: it pads each result to a
 * multiple of three digits and turns each group back into a character. Both go through applyKey
 * and the square-and-multiply modPow.
 */
package com.elrorio;

import java.io.File;
import java.math.BigInteger;
import java.util.StringTokenizer;

public class RsaCipher {
    /**
     * Characters per block. Each block becomes a number of blockSize * 3 digits, 48 with the
     * default, and it must stay below the key's modulus to come back intact.
     */
    int blockSize = 16;
    /**
     * Written after every encrypted block; decrypt splits its input on these characters.
     */
    private static final String separator = decode(prepare(""));

    public RsaCipher() {
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public void setBlockSize(int size) {
        this.blockSize = size;
    }

    /**
     * Assumes character codes up to 999, so that each fits three digits. For example, "Hi" gives
     * "072" and "105", so digits is "072105"; with the default block length of 48 that is one
     * block, the number 72105.
     */
    public String encrypt(String text, RsaKey key) {
        boolean guard = Globals.guard != 0;
        StringBuffer result = new StringBuffer();
        String digits = "";
        StringBuffer digitBuffer = new StringBuffer();

        for(int i = 0; i < text.length(); ++i) {
            digits = "" + (int)text.charAt(i);
            // every character becomes exactly three decimal digits
            while (digits.length() < 3) {
                digits = "0" + digits;
            }

            digitBuffer.append(digits);
            // While Globals.guard is nonzero, only the first character and the first block are
            // processed.
            if (guard) {
                break;
            }
        }

        digits = digitBuffer.toString();
        int blockLength = this.blockSize * 3;
        // The added 1 covers a partial last block. When the length is an exact multiple, the extra
        // pass finds start == end and stops, which is also how empty text yields an empty result.
        int blockCount = digits.length() / blockLength + 1;

        for(int block = 0; block < blockCount; ++block) {
            int start = block * blockLength;
            int end = (block + 1) * blockLength;
            if (end > digits.length()) {
                end = digits.length();
            }

            if (start == end) {
                break;
            }

            String chunk = digits.substring(start, end);
            // Parsing drops leading zeros, for example "072105" becomes 72105; decrypt restores
            // them by padding.
            BigInteger plain = new BigInteger(chunk);
            BigInteger encoded = this.applyKey(plain, key);
            result.append("" + encoded + separator);
            if (guard) {
                break;
            }
        }

        return result.toString();
    }

    public String encryptFile(File inputFile, File outputFile, RsaKey key) {
        return null;
    }

    public String decryptFile(File inputFile, File outputFile, RsaKey key) {
        return null;
    }

    /**
     * Each token between separators is one encrypted block. Decrypting 72105 gives "72105", which
     * is padded to "072105" and split into 072 and 105, giving "Hi".
     */
    public String decrypt(String text, RsaKey key) {
        boolean guard = Globals.guard != 0;
        StringBuffer result = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(text, separator);

        while(tokenizer.hasMoreTokens()) {
            String digits = tokenizer.nextToken();
            BigInteger encoded = new BigInteger(digits);
            digits = this.applyKey(encoded, key).toString();
            // restore leading zeros lost in the numeric conversion
            while (digits.length() % 3 != 0) {
                digits = "0" + digits;
            }

            int groupLength = 3;
            int groupCount = digits.length() / groupLength;

            for(int group = 0; group < groupCount; ++group) {
                int start = group * groupLength;
                int end = (group + 1) * groupLength;
                if (end > digits.length()) {
                    end = digits.length();
                }

                String chunk = digits.substring(start, end);
                // Parses a group such as "072" as 72 and appends it as the character 'H'.
                result.append((char)Integer.parseInt(chunk));
                if (guard) {
                    break;
                }
            }

            if (guard) {
                break;
            }
        }

        return result.toString();
    }

    private BigInteger applyKey(BigInteger value, RsaKey key) {
        return this.modPow(value, key.getExponent(), key.getModulus());
    }

    // square-and-multiply modular exponentiation
    private BigInteger modPow(BigInteger base, BigInteger exponent, BigInteger modulus) {
        boolean guard = Globals.guard != 0;
        BigInteger result = new BigInteger("1");
        BigInteger square = new BigInteger(base.toString());
        int steps = 0;
        int bitLength = exponent.bitLength();

        // Walks the exponent bits from the lowest up. For exponent 5 (binary 101), result is
        // multiplied by base^1 and base^4, because square is squared after every bit. An exponent
        // of 0 has bit length 0, so the result stays 1.
        for(int i = 0; i < bitLength; ++i) {
            if (exponent.testBit(i)) {
                result = result.multiply(square).remainder(modulus);
                ++steps;
            }

            square = square.multiply(square).remainder(modulus);
            ++steps;
            if (guard) {
                break;
            }
        }

        return result;
    }

    /**
     * If the array has fewer than two characters, the first one is XORed with a fixed key;
     * otherwise the array is returned unchanged.
     */
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 118);
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by its index modulo 5, and
     * interns the result.
     */
    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 118;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}

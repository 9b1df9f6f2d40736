/*
 * Encrypts text with RSA-style modular exponentiation. Each character becomes its decimal code,
 * the codes are joined, and the digit string is cut into blocks of chunkSize*3 digits. Each block
 * is raised to the key's exponent modulo its modulus. Encrypted blocks are joined with strings[1]
 * as separator; decrypt splits on that separator, transforms each block, and reads the digits back
 * three per character. Both directions use the same transformBlock, so the CipherKey passed in
 * decides whether the call encrypts or decrypts.
 */
package com.elrorio;

import com.elrorio.util.Parameters;

import java.math.BigInteger;
import java.util.StringTokenizer;

public class ModularTextCipher {

    public static final int DEFAULT_CHUNK_SIZE = 16;

    private int chunkSize;

    private static final String[] strings = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
    };

    //factory
    public static ModularTextCipher createDefault() {
        return new ModularTextCipher(DEFAULT_CHUNK_SIZE);
    }

    public ModularTextCipher(int chunkSize) {
        // chunkSize must be positive, because a block length of zero would break the block loop in
        // encrypt.
        Parameters.assertGreater(chunkSize, 0L, strings[2]);
        this.chunkSize = chunkSize;
    }

    public ModularTextCipher() {
        this(DEFAULT_CHUNK_SIZE);
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        Parameters.assertGreater(chunkSize, 0L, strings[2]);
        this.chunkSize = chunkSize;
    }

    public String encrypt(String src, CipherKey key) {
        int flag = KeyedSigner.breakFlag;
        StringBuffer sb = new StringBuffer();
        StringBuffer sbCodes = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            // Integer.toString on a char gives its numeric code, for example 'A' gives "65".
            String temp = Integer.toString(src.charAt(i));
            if (temp.length() < 3) {
                sbCodes.append("");
            }
            sbCodes.append(temp);
            if (flag != 0) break;
        }
        String codes = sbCodes.toString();
        int blockLen = getChunkSize() * 3;// three digits per character
        // One more than the number of full blocks; for example, 100 digits with blockLen 48 give 3
        // passes: 0–48, 48–96 and 96–100.
        int loop = (codes.length() / blockLen) + 1;
        for (int i = 0; i < loop; i++) {
            int begin = i * blockLen;
            int end = (i + 1) * blockLen;
            // The last block is clamped to the end of the digit string.
            if (end > codes.length()) {
                end = codes.length();
            }
            // When the length is an exact multiple of blockLen, the extra pass is empty and stops
            // here.
            if (begin == end) {
                break;
            }
            String temp = codes.substring(begin, end);
            BigInteger bigValue = new BigInteger(temp);
            BigInteger cipher = transformBlock(bigValue, key);
            sb.append(cipher.toString()).append(strings[1]);
            if (flag != 0) break;
        }
        return sb.toString();
    }

    public String decrypt(String src, CipherKey key) {
        int flag = KeyedSigner.breakFlag;
        StringBuffer sb = new StringBuffer();
        // StringTokenizer treats each character of the separator as a delimiter and skips empty
        // tokens, so the separator after the last block adds no token.
        StringTokenizer st = new StringTokenizer(src, strings[1]);
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            BigInteger bigValue = new BigInteger(temp);
            BigInteger bigResult = transformBlock(bigValue, key);
            String sResult = bigResult.toString();
            if (sResult.length() % 3 != 0) {
                sResult = "" + sResult;
            }
            int block = 3;
            // The result is read as whole three-digit groups; for example, "101102" gives codes
            // 101 and 102, that is 'e' and 'f'.
            int loop = (sResult.length() / block);
            for (int i = 0; i < loop; i++) {
                int begin = i * block;
                int end = (i + 1) * block;
                if (end > sResult.length()) {
                    end = sResult.length();
                }
                String code = sResult.substring(begin, end);
                // Each group is parsed as a decimal number and cast to a char.
                char ch = (char) Integer.parseInt(code);
                sb.append(ch);
                if (flag != 0) break;
            }
            if (flag != 0) break;
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return strings[0]
                + getChunkSize()
                + '}';
    }

    private BigInteger transformBlock(BigInteger block, CipherKey key) {
        return modPow(block, key.getExponent(), key.getModulus());
    }

    /**
     * Square-and-multiply from the lowest bit: for each set bit i of power, result is multiplied
     * by base^(2^i) mod modulo. For example, 4^5 mod 7 with bits 101 gives 4, then 4*2 = 8 mod
     * 7... wait, squares 16 mod 7 = 2 and 2*2 = 4, so result 4*4 = 16 mod 7 = 2. A power of zero
     * returns 1.
     */
    private BigInteger modPow(BigInteger base, BigInteger power, BigInteger modulo) {
        int flag = KeyedSigner.breakFlag;
        BigInteger result = BigInteger.ONE;
        BigInteger placeHolder = new BigInteger(base.toString());
        for (int i = 0, len = power.bitLength(); i < len; i++) {
            if (power.testBit(i)) {
                result = result.multiply(placeHolder).remainder(modulo);
            }
            placeHolder = placeHolder.multiply(placeHolder).remainder(modulo);
            if (flag != 0) break;
        }
        return result;
    }

    // decoding of the obfuscated string constants
    private static char[] xorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x5c;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x30;
                case 1 -> 0x57;
                case 2 -> 0x58;
                case 3 -> 0x12;
                default -> 0x5c;
            };
        }
        return new String(chars).intern();
    }

}

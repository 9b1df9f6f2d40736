package com.elrorio;

import java.io.File;
import java.math.BigInteger;
import java.util.StringTokenizer;

/**
 * Simple RSA text cipher. Text is encoded as three-digit character codes, split into blocks and each
 * block is raised to the key's exponent modulo the key's modulus.
 */
public class RsaCipher {
    int blockSize = 16;

    public RsaCipher() {
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int value) {
        this.blockSize = value;
    }

    public String encryptText(String plainText, RsaKey targetKey) {
        StringBuffer cipherTextBuffer = new StringBuffer();

        // Encode each character as a three-digit decimal number.
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < plainText.length(); i++) {
            char ch = plainText.charAt(i);
            String chStr = "" + (int) ch;
            if (chStr.length() < 3) {
                chStr = "0" + chStr;
            }
            buff.append(chStr);
        }

        String input = buff.toString();
        int numberBlocks = (input.length() / (blockSize * 3)) + 1;

        for (int j = 0; j < numberBlocks; j++) {
            int index = j * (blockSize * 3);
            int tmp = (j + 1) * (blockSize * 3);
            if (tmp > input.length()) {
                tmp = input.length();
            }
            int end = tmp;

            // Stop once the whole input has been encrypted.
            if (index == end) {
                break;
            }
            String textKey = input.substring(index, end);

            BigInteger bigText = new BigInteger(textKey);
            BigInteger bigCipherText = modPowKey(bigText, targetKey);
            cipherTextBuffer.append(bigCipherText.toString() + separator);
        }

        return cipherTextBuffer.toString();
    }

    /**
     * Not implemented; always returns null.
     * @param plainFile plainFile that contains the plain text
     * @param encryptedFile encryptedFile that contains the encrypted text
     * @param targetKey public key to encrypt with
     */
    public String encryptFile(File plainFile, File encryptedFile, RsaKey targetKey) {
	    return null;
    }

    /**
     * Not implemented; always returns null.
     * @param plainFile will hold the decrypted text
     * @param encryptedFile will contain the encrypted text to decrypt
     * @param targetKey private key to decrypt with
     */
    public String decryptFile(File plainFile, File encryptedFile, RsaKey targetKey) {
	    return null;
    }

    public String decryptText(String cipherText, RsaKey targetKey) {
        StringBuffer buff = new StringBuffer();

        StringTokenizer tokens = new StringTokenizer(cipherText, separator);
        while (tokens.hasMoreTokens()) {
            String encryptStr = tokens.nextToken();
            BigInteger bigEncrypt = new BigInteger(encryptStr);
            BigInteger bigDecrypt = modPowKey(bigEncrypt, targetKey);
            String dStr = "" + bigDecrypt.toString();

            if (dStr.length() % 3 != 0) {
                dStr = "0" + dStr;
            }

            int modulus = 3;
            int numberBlocks = dStr.length() / modulus;

            for (int k = 0; k < numberBlocks; k++) {
                int index = k * modulus;
                int tmp = (k + 1) * modulus;
                if (tmp > dStr.length()) {
                    tmp = dStr.length();
                }
                int end = tmp;
                String subStr = dStr.substring(index, end);
                String ch = "" + (char) Integer.parseInt(subStr);
                buff.append(ch);
            }
        }

        return buff.toString();
    }

    private BigInteger modPowKey(BigInteger bigText, RsaKey targetKey) {
        BigInteger cipherText = modPow(bigText, targetKey.getExponent(),
                targetKey.getModulus());
        return cipherText;
    }

    private BigInteger modPow(BigInteger bigText, BigInteger key, BigInteger n) {
        BigInteger subText = new BigInteger("1");
        BigInteger x = new BigInteger(bigText.toString());
        BigInteger y = new BigInteger("0");

        int size = key.bitLength();
        for (int bit = 0; bit < size; bit++) {
            if (key.testBit(bit)) {
                subText = subText.multiply(x).remainder(n);
                y = y.add(new BigInteger("1"));
            }
            x = x.multiply(x).remainder(n);
            y = y.add(new BigInteger("1"));
        }
        return subText;
    }

    private static final String separator = decryptString(toCharBuffer(""));

    private static char[] toCharBuffer(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) a[0] ^= 'r';
        return a;
    }

    private static String decryptString(char[] a) {
        int i = 0;
        for (int n = a.length; n > i; i++) {
            switch (i % 5) {
                case 0:
                    a[i] ^= 'P';
                    break;
                case 1:
                    a[i] ^= '\t';
                    break;
                case 2:
                    a[i] ^= 'Z';
                    break;
                case 3:
                    a[i] ^= '\f';
                    break;
                default:
                    a[i] ^= 'r';
            }
        }
        return new String(a).intern();
    }

}

/*
 * Encrypts and decrypts password strings with a password-based key. The constructor derives one
 * SecretKey from strings[4] and the empty salt with 19 iterations, then initializes an encrypt
 * Cipher and a decrypt Cipher with it. encrypt turns text into bytes with the charset named by
 * strings[3], encrypts them and Base64-formats the result; decrypt reverses this using the charset
 * named by strings[1]. Both return their input unchanged for null, empty or failing input.
 */
package com.elrorio.ftpapplet.config;

import com.elrorio.Base64Format;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PasswordCipher {
    /**
     * Reused by every call; doFinal resets a Cipher to its initialized state, so one instance
     * serves many calls in sequence.
     */
    Cipher encryptor;
    Cipher decryptor;
    /**
     * Shared by the key spec and the parameter spec, so both ciphers use the same salt.
     */
    byte[] salt = new byte[0];
    /**
     * Five values filled once at class load by the static block below.
     */
    private static final String[] strings;

    static {
        String[] strArr = new String[5];
        int strIdx = 0;
        String s = "";
        int offsetLimit = s.length();
        int offsetIncrement = 15;
        int charIdx = -1;
        outer:
        while (true) {
            int key = 98;
            charIdx++;
            String s2 = s.substring(charIdx, charIdx + offsetIncrement);
            int i = -1;
            while (true) {
                String ord = decodeString(key, stringToChars(s2));
                switch (i) {
                    case 0:
                        strArr[strIdx] = ord;
                        strIdx++;
                        charIdx += offsetIncrement;
                        if (charIdx < offsetLimit) {
                            offsetIncrement = s.charAt(charIdx);
                            break;
                        }
                        strings = strArr;
                        break outer;
                    default:
                        strArr[strIdx] = ord;
                        strIdx++;
                        charIdx += offsetIncrement;
                        if (charIdx < offsetLimit) {
                            offsetIncrement = s.charAt(charIdx);
                            continue outer;
                        }
                        s = "";
                        offsetLimit = s.length();
                        offsetIncrement = 4;
                        charIdx = -1;
                        break;
                }
                key = 4;
                charIdx++;
                s2 = s.substring(charIdx, charIdx + offsetIncrement);
                i = 0;
            }
        }
    }

    public PasswordCipher() {
        try {
            // The key algorithm is named by strings[2]; the ciphers are then requested for
            // whatever algorithm the key reports.
            SecretKey pbeKey = SecretKeyFactory.getInstance(strings[2]).generateSecret(new PBEKeySpec(strings[4].toCharArray(), this.salt, 19));
            this.encryptor = Cipher.getInstance(pbeKey.getAlgorithm());
            this.decryptor = Cipher.getInstance(pbeKey.getAlgorithm());
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(this.salt, 19);
            // Modes 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
            this.encryptor.init(1, pbeKey, pbeParamSpec);
            this.decryptor.init(2, pbeKey, pbeParamSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encrypt(String str) {
        try {
            if (str != null) {
                try {
                    if (!str.equals("")) {
                        return Base64Format.formatData(this.encryptor.doFinal(str.getBytes(strings[3])));
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            // Reached for null or empty input, which is returned as it is.
            return str;
        } catch (Exception e2) {
            // Prints a fixed message rather than the exception, then returns the plaintext
            // unchanged.
            System.out.println(strings[0]);
            return str;
        }
    }

    public String decrypt(String str) {
        String str2 = str;
        try {
            if (str != null) {
                try {
                    if (!str.equals("")) {
                        return new String(this.decryptor.doFinal(Base64Format.parseData(str)), strings[1]);
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            return str;
        } catch (Exception e2) {
            // str2 holds the same reference as str, so a failed decrypt, such as on bad Base64 or
            // wrong padding, returns the stored text unchanged.
            return str2;
        }
    }

    /**
     * Returns its argument so the inner catch can rethrow to the outer one.
     */
    private static Exception passThrough(Exception exception) {
        return exception;
    }

    /**
     * Changes only one-character arrays, XORing that character with 67.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 67);
        }
        return chars;
    }

    /**
     * XORs each character with a value chosen by index % 7, combined with the seed, which stays
     * fixed for the call; for seed 98 at index 0 the mask is 109 ^ 98 = 15. Results are interned.
     */
    private static String decodeString(int i, char[] chars) {
        int length = chars.length;
        int index = 0;
        char[] buffer = chars;
        int seed = i;
        while (length > index) {
            char c = buffer[index];
            int current = seed;
            switch (index % 7) {
                case 0:
                    i = 109;
                    break;
                case 1:
                    i = 88;
                    break;
                case 2:
                    i = 39;
                    break;
                case 3:
                    i = 70;
                    break;
                case 4:
                    i = 70;
                    break;
                case 5:
                    i = 72;
                    break;
                default:
                    i = 67;
                    break;
            }
            buffer[index] = (char) (c ^ (i ^ current));
            index++;
            seed = current;
        }
        return new String(buffer).intern();
    }
}

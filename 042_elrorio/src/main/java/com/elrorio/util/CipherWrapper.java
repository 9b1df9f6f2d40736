/*
 * Wraps a symmetric javax.crypto cipher built from an algorithm name, key bytes and IV bytes, and
 * turns strings into encoded ciphertext strings and back. The static factories take the algorithm
 * from the strings table filled by the static initializer. They either take raw key bytes or
 * derive both key and IV from a hex password through HexCodec. Each encrypt or decrypt call asks
 * CipherFactory for a new Cipher from CipherProvider, so an instance keeps only its three final
 * fields. Failures leave both methods as unchecked throws, with no throws clause.
 */
package com.elrorio.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class CipherWrapper {

    /**
     * Transformation name handed to CipherFactory; the factories take it from strings, while
     * fromHexKey and the constructor take it from the caller.
     */
    private final String algorithm;
    /**
     * The constructor stores the caller's array itself, so later changes to that array reach this
     * instance.
     */
    private final byte[] key;
    private final byte[] iv;


    /**
     * Uses the algorithm in strings[1] and a new 8-byte IV array; the key bytes are passed through
     * unchanged.
     */
    public static CipherWrapper fromKey(byte[] key) {
        return new CipherWrapper(strings[1], key, new byte[8]);
    }

    /**
     * Same as fromHexKey with strings[0]; encryptWith and decryptWith both come here, so text
     * encrypted by one decrypts with the other given the same password.
     */
    public static CipherWrapper fromPassword(String password) {
        return fromHexKey(strings[0], password);
    }

    /**
     * Like fromKey but with the algorithm in strings[2].
     */
    public static CipherWrapper fromKeyAlt(byte[] key) {
        return new CipherWrapper(strings[2], key, new byte[8]);
    }

    /**
     * Like fromPassword but with the algorithm in strings[3].
     */
    public static CipherWrapper fromPasswordAlt(String password) {
        return fromHexKey(strings[3], password);
    }

    public static CipherWrapper fromHexKey(String algorithm, String password) {
        final CipherWrapper thisWrapper;
        // A null password fails here with NullPointerException, before the try block.
        char [] data = password.toCharArray();
        try {
            // Key and IV are both read from the same characters, with 16 requested for the key and
            // 8 for the IV.
            byte [] keyData = HexCodec.toBytes(data, 16);
            byte [] ivData = HexCodec.toBytes(data, 8);

            thisWrapper = new CipherWrapper(algorithm, keyData, ivData);
        } catch (Exception e) {
            // Any HexCodec or constructor failure reaches the caller as RuntimeException with the
            // original as its cause.
            throw new RuntimeException(e);
        }

        return thisWrapper;
    }

    /**
     * Builds a new wrapper on every call, so the password is decoded each time.
     */
    public static String encryptWith(String plain, String password) {
        return fromPassword(password).encrypt(plain);
    }

    public static String decryptWith(String crypted, String password) {
        return fromPassword(password).decrypt(crypted);
    }

    /**
     * Rejects missing parts up front, so encrypt and decrypt never test the fields themselves.
     */
    public CipherWrapper(String algorithm, byte[] key, byte[] iv) {
        Checks.notNull((Object) algorithm);
        this.algorithm = algorithm;
        Checks.notNull(key);
        this.key = key;
        Checks.notNull(iv);
        this.iv = iv;
    }

    public String encrypt(String plain) {
        try {
            try {
                // Null maps to null and the empty string to empty, before any cipher is created,
                // so "" never becomes a non-empty ciphertext.
                if (plain == null) {
                    return null;
                }
            } catch (Exception e) {
                throw checked(e);
            }
            try {
                if (plain.length() == 0) {
                    return "";
                }
            } catch (Exception e) {
                throw checked(e);
            }
            try {
                // A new Cipher per call means no Cipher object is shared between calls or
                // instances.
                Cipher encryptingCipher = CipherFactory.encryptCipher(algorithm, key, iv, CipherProvider.get());

                // UTF-8 here matches the UTF-8 decoding in decrypt, so non-ASCII text round-trips.
                byte[] encrypted = encryptingCipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
                return StringCodec.encode(encrypted, "");
            } catch (Exception e) {
                // Any cipher or codec failure becomes a LibraryException wrapping the cause.
                throw new LibraryException(e);
            }
        } catch (Throwable throwable) {
            // Whatever comes out, including the LibraryException, is rethrown as is through
            // rethrowUnchecked, so the method declares nothing.
            throw rethrowUnchecked(throwable);
        }
    }

    public String decrypt (String crypted) {
        try {
            try {
                if (crypted == null) {
                    return null;
                }
            } catch (Exception e) {
                throw checked(e);
            }
            try {
                if (crypted.length() == 0) {
                    return "";
                }
            } catch (Exception e) {
                throw checked(e);
            }
            try {
                Cipher decryptingCipher = CipherFactory.decryptCipher(algorithm, key, iv, CipherProvider.get());

                // Decoding runs after the cipher is built, so a bad algorithm fails before the
                // input is examined.
                byte[] cipherText = decodeCipherText(crypted);
                byte[] decrypted = decryptingCipher.doFinal(cipherText);
                return new String(decrypted, StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new LibraryException(e);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Tries StringCodec first and falls back to Base64Format only when that throws; if the
     * fallback also throws, its exception reaches decrypt's catch.
     */
    private byte[] decodeCipherText(String crypted) {
        try {
            return StringCodec.decode(crypted, "");
        } catch (Exception e) {
            return Base64Format.parseData(crypted);
        }
    }


    /**
     * Process-wide value set to 24 by the static initializer; setMode changes it for every caller,
     * with no synchronization.
     */
    private static int mode;

    public static void setMode(int md) {
        mode = md;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Four entries, one per factory: index 0 fromPassword, 1 fromKey, 2 fromKeyAlt, 3
     * fromPasswordAlt.
     */
    private static final String[] strings;

    static {
        // Reads a packed text as chunks. The first chunk's length is in chunkLength, and each
        // later chunk is preceded by its length character. Every character is XORed in place,
        // interned and appended to decoded. When one packed text ends, a second one with its own
        // first length and seed is read the same way. strings is assigned only after the last
        // chunk.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0019';
        // Runs during class initialization, so mode is 24 before any caller can read it.
        setMode(24);
        int position = -1;
        outer:
        while (true) {
            int seed = 25;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentSeed = seed;
                // For two or more characters the loop first checks for the end, then alternates
                // between XORing one character and checking again.
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0017';
                                    position = -1;
                                    break;
                            }
                            seed = 104;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 51;
                                break;
                            case 1:
                                mask = 31;
                                break;
                            case 2:
                                mask = 84;
                                break;
                            case 3:
                                mask = 87;
                                break;
                            case 4:
                                mask = 81;
                                break;
                            case 5:
                                mask = 69;
                                break;
                            default:
                                mask = 46;
                                break;
                        }
                        // Each character is XORed with seed ^ mask; for index 8, index % 7 is 1,
                        // so mask 31 applies, and with seed 25 the XOR value is 25 ^ 31 = 6.
                        chars[target] = (char) (chars[target] ^ (currentSeed ^ mask));
                        index++;
                        // Both seeds used here, 25 and 104, are nonzero, so each visit changes
                        // exactly one character.
                        if (currentSeed != 0) {
                            checkDone = true;
                            break;
                        }
                        target = currentSeed;
                    }
                }
            }
        }
    }


    /**
     * Returns 48 only when mode is 0; with the initializer's 24 it returns 0 until setMode(0) is
     * called.
     */
    public static int checkMode() throws Exception {
        int md = getMode();
        try {
            if (md == 0) {
                return 48;
            }
            return 0;
        } catch (RuntimeException lie) {
            throw checked(lie);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site and the cast is erased, so any
     * Throwable, checked or not, is thrown unwrapped; the RuntimeException return type only lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns its argument unchanged; callers throw it.
     */
    private static Exception checked(Exception throwable) {
        return throwable;
    }
}

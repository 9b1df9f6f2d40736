package com.elrorio.inet;

import com.elrorio.inet.crypto.CryptoException;

import com.elrorio.util.Assert;

public class EncryptedData {

    public static final String NONE = unmask(toMaskedChars(""));

    private final String label;

    private final String alias;

    private final String cipherName;

    private final byte[] salt;

    private final byte[] payload;

    public EncryptedData(String label, String alias, String cipherName, byte[] salt, byte[] payload) {
        Assert.isValidString(label);
        Assert.notNull(alias);
        Assert.isValidString(cipherName);
        Assert.notNull(salt);
        Assert.notNull(payload);

        this.label = label;
        this.alias = alias;
        this.cipherName = cipherName;
        this.salt = salt.clone();
        this.payload = payload.clone();
    }

    public String getLabel() {
        return label;
    }

    public String getAlias() {
        return alias;
    }

    public boolean hasCipher() {
        return !cipherName.equalsIgnoreCase(NONE);
    }

    public String getCipherName() {
        return cipherName;
    }

    public byte[] getSalt() {
        return salt.clone();
    }

    public byte[] getPayload() {
        return payload.clone();
    }

    public EncryptedData decrypt(Cipher2 cipher, CipherParams params) throws CryptoException {
        Assert.notNull(cipher);
        Assert.notNull(params);
        if (!hasCipher()) {
            return this;
        }

        EncryptedData decrypted;
        try {
            byte[] decryptedBytes = cipher.getDecryptCipher(cipherName, params).doFinal(payload);
            decrypted = new EncryptedData(label, alias, NONE, salt, decryptedBytes);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }

        return decrypted;
    }

    public EncryptedData encryptWith(String cipherName, Cipher2 cipher, CipherParams params) throws CryptoException {
        Assert.isValidString(cipherName);
        Assert.notNull(cipher);
        Assert.notNull(params);
        EncryptedData encrypted;
        try {
            byte[] decryptedBytes = cipher.getEncryptCipher(cipherName, params).doFinal(payload);
            encrypted = new EncryptedData(label, alias, cipherName, salt, decryptedBytes);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }

        return encrypted;
    }

    @Override
    public String toString() {
        return label + strings[1] + (hasCipher() ? strings[0] : strings[2]);
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int shift;
            switch (i % 5) {
                case 0:  shift = 46; break;
                case 1:  shift = 53; break;
                case 2:  shift = 101; break;
                case 3:  shift = 36; break;
                default: shift = 32; break;
            }
            chars[i] ^= shift;
        }
        return new String(chars).intern();
    }

    private static final String[] strings =
    {
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
    };
}

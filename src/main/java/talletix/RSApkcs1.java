package talletix;

import java.math.BigInteger;

/**
 * Provides the algorithms for encryption and signing of documents with RSA. It implements PKCS#1 Type 1/Type 2 padding for
 * RSA encryption/signature.
 */
public final class RSApkcs1 {

    /**
     * The secret key to be used for encryption or signature creation.
     */
    public RSAKey encryptionKey;

    /**
     * The public key to be used for decryption or signature verification.
     */
    public RSAKey decryptionKey;

    /**
     * An RBS for generating the padding bits.
     */
    public RandomBitsSource rbs;

    /**
     * Empty constructor.
     */
    public RSApkcs1() {
    }

    /**
     * Decrypts a message.
     *
     * @param cipherText The message to be decrypted (exactly as long as the byte length of the modulus).
     * @return The decrypted plaintext, or {@code null} if decryption fails.
     */
    public final byte[] decrypt(byte[] cipherText) {
        RSAKey dk = decryptionKey;
        int modLen = Utils.length(dk.modulus);
        if (cipherText.length != modLen) {
            return null;
        }
        BigInteger cipherTextBI = new BigInteger(1, cipherText);
        if (cipherTextBI.compareTo(dk.modulus) >= 0) {
            return null;
        }
        byte b[] = Utils.toByteArray(new RSA(dk).performOp(cipherTextBI));
        byte plainText[] = new byte[modLen];
        for (int i = 0; i < modLen - b.length; i++) {
            plainText[i] = 0;
        }
        System.arraycopy(b, 0, plainText, modLen - b.length, b.length);
        if (plainText[0] != 0) {
            return null;
        }
        int i = 2;
        switch (plainText[1]) {
            case 1:
                if (!dk.isPublic()) {
                    return null;
                }
                while (i < modLen && (plainText[i] & 0xff) == 255) {
                    i++;
                }
                if (i >= modLen || i < 10 || plainText[i] != 0) {
                    return null;
                }
                i++;
                break;
            case 2:
                if (dk.isPublic()) {
                    return null;
                }
                while (i < modLen && plainText[i] != 0) {
                    i++;
                }
                if (i >= modLen || i < 10 || plainText[i] != 0) {
                    return null;
                }
                i++;
                break;
            default:
                return null;
        }
        byte plainTextB[] = new byte[modLen - i];
        System.arraycopy(plainText, i, plainTextB, 0, plainTextB.length);
        return plainTextB;
    }

    /**
     * Encrypts a message.
     *
     * @param plainText The message to be encrypted (at most {@code N} bytes long, where {@code N} is the byte length of the modulus minus 11).
     * @return The encrypted ciphertext, or {@code null} if encryption fails.
     */
    public final byte[] encrypt(byte[] plainText) {
        RSAKey ek = encryptionKey;
        int modLen = Utils.length(ek.modulus);
        if (plainText.length > modLen - 11) {
            return null;
        }
        byte plainTextPadded[] = new byte[modLen];
        plainTextPadded[0] = 0;
        plainTextPadded[1] = (byte) (ek.isPublic() ? 2 : 1);
        for (int i = 2; i < modLen - 1 - plainText.length; i++) {
            if (plainTextPadded[1] == 1) {
                plainTextPadded[i] = (byte) 255;
            } else {
                byte b;
                for (b = rbs.randomByte(); b == 0; b = rbs.randomByte()) {
                }
                plainTextPadded[i] = b;
            }
        }
        plainTextPadded[modLen - 1 - plainText.length] = 0;
        System.arraycopy(plainText, 0, plainTextPadded, modLen - plainText.length, plainText.length);
        BigInteger plainTextBI = new BigInteger(1, plainTextPadded);
        byte[] b = Utils.toByteArray(new RSA(ek).performOp(plainTextBI));
        byte[] cipherText = new byte[modLen];
        for (int i = 0; i < modLen - b.length; i++) {
            cipherText[i] = 0;
        }
        System.arraycopy(b, 0, cipherText, modLen - b.length, b.length);
        return cipherText;
    }
}

package com.elrorio.inet;

import com.elrorio.util.keystore.KeyPairRecord;

import java.security.cert.X509Certificate;
import com.elrorio.inet.crypto.CryptoException;

class UnsupportedCmsCipher implements CmsCipher {

    private static final String[] STRINGS;

    static {
        // Decodes the packed message table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 40;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 78;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (67 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = decoded;
    }

    @Override
    public byte[] randomBytes() throws CryptoException {
        throw new CryptoException(STRINGS[1]);
    }

    @Override
    public byte[] encrypt(byte[] bytes) throws CryptoException {
        throw new CryptoException(STRINGS[0]);
    }

    @Override
    public byte[] encryptFor(byte[] bytes, X509Certificate certificateTo) throws CryptoException {
        throw new CryptoException(STRINGS[0]);
    }

    @Override
    public byte[] decrypt(byte[] bytes) throws CryptoException {
        throw new CryptoException(STRINGS[0]);
    }

    @Override
    public byte[] decryptWith(byte[] bytes, KeyPairRecord... records) throws CryptoException {
        throw new CryptoException(STRINGS[0]);
    }
}

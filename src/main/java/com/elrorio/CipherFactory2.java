package com.elrorio;

import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory2 {

    public static Cipher createEncryptCipher(String cipherType,
                                             byte[] key,
                                             byte[] iv, Provider provider) throws Exception {
        return createCipher(cipherType, Cipher.ENCRYPT_MODE, key, iv, provider);
    }

    public static Cipher createDecryptCipher(String cipherType,
                                             byte[] key,
                                             byte[] iv, Provider provider) throws Exception {

        return createCipher(cipherType, Cipher.DECRYPT_MODE, key, iv, provider);
    }

    public static Cipher createCipher(String cipherType,
                                      int mode,
                                      byte[] key,
                                      byte[] iv, Provider provider) throws Exception {

        if (cipherType == null) return new NullCipher();

        Cipher cipher = provider != null
                ? Cipher.getInstance(cipherType, provider)
                : Cipher.getInstance(cipherType);

        String cipherName = cipherType.substring(0, cipherType.indexOf("/"));
        cipher.init(mode, new SecretKeySpec(key, cipherName), new IvParameterSpec(iv));
        return cipher;
    }

    private CipherFactory2() {
    }
}

package com.elrorio.util;

import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory2 {

    public static Cipher encrypt(String cipherName, byte[] key, byte[] iv, Provider provider) throws Exception {
        return createCipher(cipherName, Cipher.ENCRYPT_MODE, key, iv, provider);
    }

    public static Cipher decrypt(String cipherName, byte[] key, byte[] iv, Provider provider) throws Exception {
        return createCipher(cipherName, Cipher.DECRYPT_MODE, key, iv, provider);
    }

    public static Cipher createCipher(String cipherName, int mode, byte[] key, byte[] iv, Provider provider) throws Exception {
        if (cipherName == null) {
            return new NullCipher();
        } else {
            Cipher cipher = provider != null ? Cipher.getInstance(cipherName, provider) : Cipher.getInstance(cipherName);
            cipher.init(mode, new SecretKeySpec(key, cipherName.substring(0, cipherName.indexOf("/"))),
                    new IvParameterSpec(iv));

            return cipher;
        }
    }

    private CipherFactory2() {
    }
}

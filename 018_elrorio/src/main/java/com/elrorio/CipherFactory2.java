package com.elrorio;

import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory2
{
    public static Cipher createEncryptCipher(String transformation, byte[] key, byte[] iv, Provider provider) throws Exception
    {
        return createCipher(transformation, Cipher.ENCRYPT_MODE, key, iv, provider);
    }

    public static Cipher createDecryptCipher(String transformation, byte[] key, byte[] iv, Provider provider) throws Exception
    {
        return createCipher(transformation, Cipher.DECRYPT_MODE, key, iv, provider);
    }

    public static Cipher createCipher(String transformation, int mode, byte[] key, byte[] iv, Provider provider) throws Exception
    {
        if (transformation == null)
        {
            return new NullCipher();
        }
        Cipher cipher = (provider == null) ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
        String algorithm = transformation.substring(0, transformation.indexOf("/"));
        cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
        return cipher;
    }

    private CipherFactory2()
    {
    }

}

package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.util.StringUtil;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class JceCipher
    implements Cipher
{

    public static Cipher createEncipher(String transformation, String provider, byte[] key, byte[] iv)
    {
        return new JceCipher(transformation, provider, key, iv, javax.crypto.Cipher.ENCRYPT_MODE);
    }

    public static Cipher createDecipher(String transformation, String provider, byte[] key, byte[] iv)
    {
        return new JceCipher(transformation, provider, key, iv, javax.crypto.Cipher.DECRYPT_MODE);
    }

    private JceCipher(String transformation, String provider, byte[] key, byte[] iv, int opmode)
    {
        try {
            cipher = StringUtil.isNotBlank(provider) ? javax.crypto.Cipher.getInstance(transformation, provider) : javax.crypto.Cipher.getInstance(transformation);
            String algorithm = cipher.getAlgorithm();
            // the key spec takes the bare algorithm name, without mode and padding
            int index = algorithm.indexOf(JceCipher.separator);
            if (index > 0)
                algorithm = algorithm.substring(0, index);
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(opmode, keySpec, ivSpec);
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    public int getBlockLength()
    {
        return cipher.getBlockSize();
    }

    public void process(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
    {
        try {
            cipher.update(input, inputOffset, inputLength, output, outputOffset);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final javax.crypto.Cipher cipher;
    private static final char separator = 47;
}

package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.util.Assert;

public final class JceCipherFactory
    implements CipherFactory
{

    public JceCipherFactory(String transformation, String provider, int keyLength, int blockLength)
    {
        this.provider = provider;
        Assert.isValidString(transformation);
        this.transformation = transformation;
        Assert.greater(keyLength, 0L, errorMessage);
        this.keyLength = keyLength;
        Assert.greater(blockLength, 0L, errorMessage);
        this.blockLength = blockLength;
    }

    public int getKeyLength()
    {
        return keyLength;
    }

    public int getBlockLength()
    {
        return blockLength;
    }

    public Cipher createEncipher(byte[] key, byte[] iv)
    {
        return JceCipher.createEncipher(transformation, provider, key, iv);
    }

    public Cipher createDecipher(byte[] key, byte[] iv)
    {
        return JceCipher.createDecipher(transformation, provider, key, iv);
    }

    private final String provider;
    private final String transformation;
    private final int keyLength;
    private final int blockLength;
    private static final String errorMessage;
    // decodes the message with a repeating five-character XOR mask
    static {
        char chars[] = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do
        {
            char current = chars[index];
            char mask;
            switch(index % 5)
            {
            case 0:
                mask = ';';
                break;

            case 1:
                mask = '4';
                break;

            case 2:
                mask = '@';
                break;

            case 3:
                mask = '<';
                break;

            default:
                mask = '"';
                break;
            }

            chars[index] = (char)(current ^ mask);
            index++;
        } while(index < length);
        errorMessage = (new String(chars)).intern();
    }
}

package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.util.Assert;

public final class JceMacFactory
    implements MacFactory
{

    public JceMacFactory(String algorithm, String provider, int keyLength)
    {
        this.provider = provider;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        Assert.greater(keyLength, 0L, errorMessage);
        this.keyLength = keyLength;
    }

    public int getKeyLength()
    {
        return keyLength;
    }

    public Mac create(byte[] key)
    {
        return new JceMac(algorithm, provider, key);
    }

    private final String provider;
    private final String algorithm;
    private final int keyLength;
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
                mask = 'V';
                break;

            case 1:
                mask = 'w';
                break;

            case 2:
                mask = 'e';
                break;

            case 3:
                mask = '\003';
                break;

            default:
                mask = 'o';
                break;
            }

            chars[index] = (char)(current ^ mask);
            index++;
        } while(index < length);
        errorMessage = (new String(chars)).intern();
    }
}

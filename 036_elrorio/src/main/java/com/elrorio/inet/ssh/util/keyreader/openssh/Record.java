package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

public class Record
{

    public static final String NO_ENCRYPTION;
    private static final String lookupStrings[];
    private final String algorithm;
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte iv[];
    private final byte keyPairData[];
    public static int flowState;

    static
    {
        NO_ENCRYPTION = decode("");
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        lookupStrings = strings;
    }

    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData)
    {
        Assert.isValidString(algorithm);
        Assert.notNull(procType);
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(iv);
        Assert.notNull(keyPairData);
        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.iv = (byte[]) (byte[]) iv.clone();
        this.keyPairData = (byte[]) (byte[]) keyPairData.clone();
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public String getProcType()
    {
        return procType;
    }

    public boolean isEncrypted()
    {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm()
    {
        return encryptionAlgorithm;
    }

    public byte[] getIv()
    {
        return (byte[]) (byte[]) iv.clone();
    }

    public byte[] getKeyPairData()
    {
        return (byte[]) (byte[]) keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory)
            throws FormatException
    {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        if (!isEncrypted())
            return this;
        try
        {
            javax.crypto.Cipher cipher = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory);
            byte bytes[] = cipher.doFinal(keyPairData);
            return new Record(algorithm, procType, NO_ENCRYPTION, iv, bytes);
        }
        catch (Exception e)
        {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory)
            throws FormatException
    {
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        try
        {
            javax.crypto.Cipher cipher = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory);
            byte bytes[] = cipher.doFinal(keyPairData);
            return new Record(algorithm, procType, encryptionAlgorithm, iv, bytes);
        }
        catch (Exception e)
        {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString()
    {
        return algorithm + lookupStrings[1] + (isEncrypted() ? lookupStrings[0] : lookupStrings[2]);
    }

    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        for (int i = 0; i < ac.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 17;
                break;

            case 1:
                key = 35;
                break;

            case 2:
                key = 24;
                break;

            case 3:
                key = 43;
                break;

            default:
                key = 22;
                break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        return (new String(ac)).intern();
    }
}

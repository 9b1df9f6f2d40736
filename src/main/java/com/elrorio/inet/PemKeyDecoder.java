package com.elrorio.inet;

import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

public abstract class PemKeyDecoder implements KeyPairLoader
{
    private static final String typeLabel = xorDecode(toXorChars(""));
    private static final String cipherLabel = xorDecode(toXorChars(""));
    private static final String ivLabel = xorDecode(toXorChars(""));
    private static final String countLabel = xorDecode(toXorChars(""));
    private static final String secondCountLabel = xorDecode(toXorChars(""));
    private static final String endLabel = xorDecode(toXorChars(""));
    private static final String EMPTY = "";
    private static final String charsetName = xorDecode(toXorChars(""));

    private final Base64 base64Codec = new Base64();
    private final CipherFactory2 keyDerivation = new CipherFactory2();
    public static boolean debugFlag;

    protected PemKeyDecoder()
    {
        keyDerivation.init(strings[3], strings[4], 32);
    }

    public KeyPair loadKeyPair(byte[] bytes, String passphrase)
            throws CryptoException2
    {
        Assert.notNull(bytes);
        Assert.notNull(passphrase);
        EncryptedKeyBlob blob = readKeyFile(bytes);
        try
        {
            if (blob.isDifferentAlgorithm())
            {
                PassphraseKey key = new PassphraseKey(passphrase);
                blob = blob.decrypt(keyDerivation, key);
            }
            KeyPairHolder holder = convertKeyPair(blob);
            return holder.getKeyPair();
        }
        catch (IOException e)
        {
            throw new CryptoException2(e.getMessage());
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException2(e.getMessage());
        }
    }

    protected abstract KeyPairHolder convertKeyPair(EncryptedKeyBlob blob)
            throws IOException;

    protected abstract String getAlgorithm();

    private EncryptedKeyBlob readKeyFile(byte[] bytes)
    {
        try
        {
            BufferedReader in = new BufferedReader(new StringReader(new String(bytes, charsetName)));
            String typeLine = in.readLine();
            String algorithm = extractValue(typeLabel, typeLine);
            Assert.isTrue(algorithm.equalsIgnoreCase(getAlgorithm()), strings[1]);
            String cipherLine = in.readLine();
            String cipherName = extractValue(cipherLabel, cipherLine);
            String ivLine = in.readLine();
            String iv = extractValue(ivLabel, ivLine);
            String countLine = in.readLine();
            int count = Integer.parseInt(extractValue(countLabel, countLine));
            byte[] errBytes = base64Codec.decode(readLines(in, count).toCharArray());
            String secondCountLine = in.readLine();
            int secondCount = Integer.parseInt(extractValue(secondCountLabel, secondCountLine));
            byte[] keyBytes = base64Codec.decode(readLines(in, secondCount).toCharArray());
            String endLine = in.readLine();
            String end = extractValue(endLabel, endLine);
            return new EncryptedKeyBlob(algorithm, cipherName, iv, errBytes, keyBytes, end);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(strings[2]);
        }
    }

    private String extractValue(String label, String line)
    {
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(label), strings[2]);
        return StringTools.split(line, "", false)[1].trim();
    }

    private String readLines(BufferedReader in, int bytesToRead)
            throws IOException
    {
        final boolean swapFlag = debugFlag;
        StringBuffer sb = new StringBuffer();
        int charsRead = 0;
        while (charsRead < bytesToRead)
        {
            String current = in.readLine();
            if (current != null)
            {
                sb.append(current);
                if (!swapFlag)
                {
                    charsRead++;
                    if (swapFlag)
                    {
                        break;
                    }
                    continue;
                }
            }
            throw new IOException(strings[0]);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object that)
    {
        if (this == that)
        {
            return true;
        }
        if (that == null)
        {
            return false;
        }
        return getClass().equals(that.getClass());
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 8;
        }
        return cs;
    }

    private static String xorDecode(char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 8;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}

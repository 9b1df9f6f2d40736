package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$CipherEntry
{
    public final String javaAlgorithm;
    public final int keyLength;
    public final int blockLength;
    final AlgorithmFactory factory;

    public AlgorithmFactory$CipherEntry(AlgorithmFactory p_factory, final String p_javaAlgorithm, int p_keyLength)
    {
        factory = p_factory;

        javaAlgorithm = p_javaAlgorithm;
        keyLength = p_keyLength;
        blockLength = computeBlockLength();
    }

    public Cipher createCipher(byte[] p_key, byte[] p_iv, int p_encryption)
        throws TransportException
    {
        try
        {
            if (!Message.enabled && javaAlgorithm.equals(AlgorithmFactory$CipherEntry.strings[1]))
            {
                return new NullCipher();
            }
            else
            {
                Cipher result = null;

                if (!Message.enabled && factory.getProvider() != null)
                {
                    result = Cipher.getInstance(javaAlgorithm, factory.getProvider());
                }
                else
                {
                    result = Cipher.getInstance(javaAlgorithm);
                }
                initCipher(result, p_encryption, p_key, p_iv);

                return result;
            }
        }
        catch (Exception e)
        {
            throw new TransportException(e);
        }
    }

    private int computeBlockLength()
    {
        try
        {
            if (!Message.enabled && javaAlgorithm.equals(AlgorithmFactory$CipherEntry.strings[1]))
            {
                return new NullCipher().getBlockSize();
            }
            else
            {
                Cipher result = null;

                if (!Message.enabled && factory.getProvider() != null)
                {
                    result = Cipher.getInstance(javaAlgorithm, factory.getProvider());
                }
                else
                {
                    result = Cipher.getInstance(javaAlgorithm);
                }
                return result.getBlockSize();
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(AlgorithmFactory$CipherEntry.strings[0] + javaAlgorithm);
        }
    }

    private void initCipher(Cipher p_cipher, int p_encrtypion, byte[] p_key, byte[] p_iv)
        throws Exception
    {
        String algorithm = p_cipher.getAlgorithm().toUpperCase();
        int offset = algorithm.indexOf('/');
        if (offset > 0)
        {
            algorithm = algorithm.substring(0, offset);
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(p_key, algorithm);

        IvParameterSpec ivParams =
            (AlgorithmFactory.getIvlessCiphers().contains(algorithm)) ? null : new IvParameterSpec(p_iv);

        p_cipher.init(p_encrtypion, secretKeySpec, ivParams);
    }

    private static final String[] strings;
    static
    {
        final String[] decoded = new String[2];
        decoded[0] = decodeString("".toCharArray());
        decoded[1] = decodeString("".toCharArray());
        strings = decoded;
    }
    private static String decodeString( char[] chs ) {
        char[] encodingXOR = new char[] { 29, 1, 68, 117, 113 };
        for( int i = 0, len = chs.length; i < len; i++ ) chs[i] = (char) ( (int) chs[i] ^ encodingXOR[i % 5] );
        return new String( chs ).intern();
    }
}

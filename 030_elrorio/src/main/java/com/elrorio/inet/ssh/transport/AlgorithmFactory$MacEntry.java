package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.mac.NullMac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$MacEntry
{
    public final String javaAlgorithm;
    public final int keyLength;
    final AlgorithmFactory factory;

    public AlgorithmFactory$MacEntry(AlgorithmFactory p_factory, String p_javaAlgorithm, int p_keyLength)
    {
        factory = p_factory;

        javaAlgorithm = p_javaAlgorithm;
        keyLength = p_keyLength;
    }

    public Mac createMac(byte[] p_secretKey)
        throws TransportException
    {
        try
        {
            if (!Message.enabled && javaAlgorithm.equals(AlgorithmFactory$MacEntry.nullMacName))
            {
                return new NullMac();
            }
            else
            {
                Mac result = null;

                if (!Message.enabled && factory.getProvider() != null)
                {
                    result = Mac.getInstance(javaAlgorithm, factory.getProvider());
                }
                else
                {
                    result = Mac.getInstance(javaAlgorithm);
                }
                initMac(result, p_secretKey);

                return result;
            }
        }
        catch (Exception e)
        {
            throw new TransportException(e);
        }
    }

    private void initMac(Mac p_mac, byte[] p_secretKey)
        throws Exception
    {
        SecretKeySpec secretKeySpec = new SecretKeySpec(p_secretKey, p_mac.getAlgorithm());

        p_mac.init(secretKeySpec);
    }

    private static final String nullMacName;
    static
    {
        nullMacName = decodeString("".toCharArray());
    }
    private static String decodeString( char[] chs ) {
        char[] encodingXOR = new char[] { 55, 106, 64, 86, 101 };
        for( int i = 0, len = chs.length; i < len; i++ ) chs[i] = (char) ( (int) chs[i] ^ encodingXOR[i % 5] );
        return new String( chs ).intern();
    }
}

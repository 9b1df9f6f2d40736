package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat
{

    private static final String algorithmName;

    static
    {
        String str = "";
        int i = 0;
        char ac[] = str.toCharArray();
        for (int j = ac.length; i < j; i++)
            switch (i % 5)
            {
            case 0:
                ac[i] = (char) (ac[i] ^ 0x5);
                break;

            case 1:
                ac[i] = (char) (ac[i] ^ 0x66);
                break;

            case 2:
                ac[i] = (char) (ac[i] ^ 0x52);
                break;

            case 3:
                ac[i] = (char) (ac[i] ^ 0x13);
                break;

            default:
                ac[i] = (char) (ac[i] ^ 0x25);
                break;
            }

        algorithmName = (new String(ac)).intern();
    }

    public RSAFormat()
    {
    }

    @Override
    protected String getAlgorithm()
    {
        return algorithmName;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record)
            throws IOException
    {
        int state = Record.flowState;
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        reader.readByte();
        reader.readLength();
        reader.readByte();
        reader.readBigInteger();
        reader.readByte();
        BigInteger modulus = reader.readBigInteger();
        reader.readByte();
        BigInteger publicExponent = reader.readBigInteger();
        reader.readByte();
        BigInteger privateExponent = reader.readBigInteger();
        KeyPairSpec keyPairSpec = new KeyPairSpec(algorithmName, new RSAPublicKeySpec(modulus, publicExponent), new RSAPrivateKeySpec(modulus, privateExponent));
        if (Preconditions.flowState != 0)
        {
            state++;
            Record.flowState = state;
        }
        return keyPairSpec;
    }

}

package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat
        extends OpenSSHFormat
{
    private static final String   algorithmName;
    private static final String[] algorithmNames;

    static
    {
        // decodes the length-prefixed algorithm names
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char pieceLength = '\u0003';
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 7;
                }
                chars[index] = (char) (chars[index] ^ (27 ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += pieceLength) < encodedLength)
            {
                pieceLength = encoded.charAt(position);
                continue;
            }
            algorithmNames = strings;
            algorithmName = algorithmNames[1];
            break;
        }
    }

    @Override
    protected String getAlgorithm()
    {
        return algorithmNames[1];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record)
            throws IOException
    {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        dataReader.readByte();
        dataReader.readLength();
        dataReader.readByte();
        dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger prime = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger subPrime = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger base = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger publicValue = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger privateValue = dataReader.readBigInteger();

        KeyPairSpec spec = new KeyPairSpec(algorithmNames[0],
                                           new DSAPublicKeySpec(publicValue, prime, subPrime, base),
                                           new DSAPrivateKeySpec(privateValue, prime, subPrime, base));
        if (!Parameters.checkState()) OpenSshNewFormat.setMarker("");
        return spec;
    }

}

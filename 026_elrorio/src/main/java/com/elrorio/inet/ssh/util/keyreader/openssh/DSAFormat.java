package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat
{
    private static final String algorithmName; 
    
    // decodes the string table
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String encrypted = "";
        int length = encrypted.length();
        int scope = 3;
        int j = -1;

        while (true)
        {
            j++;
            char[] chars = encrypted.substring(j, j + scope).toCharArray();
            final int key = 67;
            int o = 0;
            do
            {
                chars[o] ^= (key ^ (o % 7 == 0 ? 28 : (o % 7 == 1 ? 56 : (o % 7 == 2 ? 30 :
                    (o % 7 == 3 ? 116 : (o % 7 == 4 ? 82 : (o % 7 == 5 ? 16 : 56)))))));
                o++;
            }
            while (o < chars.length);

            decoded[count++] = new String(chars).intern();
            j += scope;
            if (j >= length)
            {
                break;
            }
            scope = encrypted.charAt(j);
        }

        strings = decoded;
        algorithmName = decoded[0];
    }

    @Override
    protected String getAlgorithm()
    {
        return strings[1];
    }
    
    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException
    {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));    
            
        reader.readByte();
            reader.readLength();
            
        reader.readByte();
                reader.readBigInteger(); // first integer is not used
            reader.readByte();
                BigInteger p = reader.readBigInteger();

            reader.readByte();
                BigInteger q = reader.readBigInteger();

            reader.readByte();
                BigInteger g = reader.readBigInteger();

            reader.readByte();
                BigInteger y = reader.readBigInteger();

            reader.readByte();
                BigInteger x = reader.readBigInteger();
                    
            KeyPairSpec spec = new KeyPairSpec(
                algorithmName, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g)
            ); 
            
            if (Parameters.getStrings() == null)
            {
                OpenSshNewFormat.setFlags(new int[2]);
            }
            
            return spec;
    }
   
    private static final String[] strings; 
}

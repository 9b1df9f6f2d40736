package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * {@link com.elrorio.inet.ssh.util.keyreader.KeyPairFormat} of SSH Communications Security's private RSA key files.
 */
public class RSAFormat extends SSHComFormat
{

// ----------------------------------------------------------------------------
// Fields
// ----------------------------------------------------------------------------

    /** Name of the algorithm. */
    private static final String algorithm = xorDecode(toXorChars(""));

// ----------------------------------------------------------------------------
// Protected Methods
// ----------------------------------------------------------------------------

    @Override
    protected String getAlgorithm()
    {
        return RSAFormat.algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record rawRecord)
        throws IOException
    {
        int counter = SSHComFormat.counter;
        DataReader dr = new DataReader(new ByteArrayInputStream(rawRecord.getKeyPairData()));
        DataReader ar = new DataReader(new ByteArrayInputStream(dr.readStringAsByteArray()));
        BigInteger publicExp  = ar.readMpint();
        BigInteger privateExp = ar.readMpint();
        BigInteger modulus    = ar.readMpint();
        KeyPairSpec spec = new KeyPairSpec(RSAFormat.algorithm,
                new RSAPublicKeySpec(modulus, publicExp),
                new RSAPrivateKeySpec(modulus, privateExp));
        if (AbstractEvent.controlFlag)
        {
            counter++;
            SSHComFormat.counter = counter;
        }
        return spec;
    }

// ----------------------------------------------------------------------------
// XOR Fields obfuscation methods
// ----------------------------------------------------------------------------
    /**
     * Converts a value to characters; a single character is XOR-ed with a fixed key.
     * @param val string value to be converted
     * @return the characters
     */
    private static char[] toXorChars(String val) {
        char[] src = val.toCharArray();
        if (src.length < 2)
            // XOR a single character
            src[0] ^= 'M';
        return src;
    }


    /**
     * Decode the string obfuscated
     * @param src string value to be decoded
     * @return the string decoded
     */
    private static String xorDecode(char[] src) {
        int i=0;
        for(char aSrc : src){
            src[i] ^= getXorKey(i % 5);
            i++;
        }
        return new String(src).intern();
    }


    /**
     * Private method used to load the key based on the provided position
     * @param pos position of the key within the key array
     * @return the proper key for the given position
     */
    private static int getXorKey(int pos) {
        int xorKeys[] = {
            (int) (62),
            (int) (57),
            (int) (15),
            (int) (94),
            (int) (77),
        };
        return xorKeys[pos];
    }

}

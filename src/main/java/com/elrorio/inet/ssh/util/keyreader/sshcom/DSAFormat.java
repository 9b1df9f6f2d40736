package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * {@link com.elrorio.inet.ssh.util.keyreader.KeyPairFormat} of SSH Communications Security's private DSA key files.
 */
public class DSAFormat extends SSHComFormat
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
        return DSAFormat.algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record rawRecord)
        throws IOException
    {
        int counter = SSHComFormat.counter;
        DataReader dr = new DataReader(new ByteArrayInputStream(rawRecord.getKeyPairData()));
        DataReader ar = new DataReader(new ByteArrayInputStream(dr.readStringAsByteArray()));
        ar.readMpint();
        BigInteger p = ar.readMpint();
        BigInteger q = ar.readMpint();
        BigInteger g = ar.readMpint();
        BigInteger y = ar.readMpint();
        BigInteger x = ar.readMpint();
        KeyPairSpec spec = new KeyPairSpec(DSAFormat.algorithm,
                new DSAPublicKeySpec(y, p, g, q),
                new DSAPrivateKeySpec(x, p, g, q));
        if (counter != 0)
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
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
            src[0] ^= 'r';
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
            (int) (105),
            (int) (114),
            (int) (26),
            (int) (39),
            (int) (114),
        };
        return xorKeys[pos];
    }

}

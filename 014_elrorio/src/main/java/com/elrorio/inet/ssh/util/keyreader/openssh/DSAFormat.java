package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {

    /**
     * Constructor for the <code>DSAFormat</code> class.
     */
    public DSAFormat() {
    }

    /**
     * Returns the encoding algorithm.
     *
     * @return The encoding algorithm.
     */
    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    /**
     * Restores the <code>KeyPairSpec</code> instance from the record.
     *
     * @param recordIn the record holding the binary key material.
     * @return The <code>KeyPairSpec</code> instance.
     * @throws IOException if malformed data is encountered.
     */
    @Override
    protected KeyPairSpec restoreKeyPair(Record recordIn) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(recordIn.getKeyPairData()));

        in.readByte();
        in.readLength(); // skip sequence length
        in.readByte(); // version
        in.readBigInteger();
        in.readByte(); // p
        BigInteger p = in.readBigInteger();
        in.readByte(); // q
        BigInteger q = in.readBigInteger();
        in.readByte(); // g
        BigInteger g = in.readBigInteger();
        in.readByte(); // y
        BigInteger y = in.readBigInteger();
        in.readByte(); // x
        BigInteger x = in.readBigInteger();

        return new KeyPairSpec(algorithm, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
    }

    private final static String algorithm;

    static {

        // decodes the algorithm name
        char[] temp = "".toCharArray();

        String tempAlgorithm;

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 106: ((i % 5) == 1 ? 67: ((i % 5) == 2 ? 56: ((i % 5) == 3 ? 40: 87))));
        }

        tempAlgorithm = (new String(temp)).intern();

        algorithm = tempAlgorithm;
    }
}

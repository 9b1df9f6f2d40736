/*
 * Turns a record's key-pair bytes into DSA public and private key specs by reading an inner
 * length-prefixed blob whose first number is skipped and whose next five are the domain parameters
 * and both keys.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {
    private static final String algorithmName = "".intern();

    @Override
    protected String getAlgorithm() {
        return algorithmName;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The numbers sit inside one length-prefixed string, so a second reader runs over just
        // those bytes.
        DataReader dsaKeyPairReader = new DataReader(new ByteArrayInputStream(dataReader.readStringAsByteArray()));
        dsaKeyPairReader.readMpint(); // leading value is not used
        BigInteger p = dsaKeyPairReader.readMpint();
        BigInteger g = dsaKeyPairReader.readMpint();
        // The blob stores g before q, while both spec constructors take p, q, g in that order.
        BigInteger q = dsaKeyPairReader.readMpint();
        BigInteger y = dsaKeyPairReader.readMpint();
        BigInteger x = dsaKeyPairReader.readMpint();
        return new KeyPairSpec(algorithmName, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
    }
}

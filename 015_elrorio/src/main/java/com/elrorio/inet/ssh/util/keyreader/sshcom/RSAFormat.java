/*
 * Turns a record's key-pair bytes into RSA key specs: an inner length-prefixed blob holds the
 * public exponent, private exponent and modulus, in that order.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {
    private static final String algorithmName = "".intern();

    @Override
    protected String getAlgorithm() {
        return algorithmName;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        DataReader rsaKeyPairReader = new DataReader(new ByteArrayInputStream(dataReader.readStringAsByteArray()));
        BigInteger e = rsaKeyPairReader.readMpint();
        BigInteger d = rsaKeyPairReader.readMpint();
        BigInteger n = rsaKeyPairReader.readMpint();
        // The private spec keeps only the modulus and private exponent, since no CRT values are
        // read.
        return new KeyPairSpec(algorithmName, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
    }
}

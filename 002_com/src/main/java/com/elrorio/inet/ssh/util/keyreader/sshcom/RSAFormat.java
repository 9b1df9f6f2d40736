/*
 * Decodes the key body of an RSA key file once SSHComFormat has parsed and decrypted it. Three
 * numbers read from one length-prefixed blob become public and private key specs that hold only
 * the modulus and exponents.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {
    private static final String ALGORITHM = "RSA";


    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        DataReader keyReader = new DataReader(new ByteArrayInputStream(dataReader.readStringAsByteArray()));

        // The blob holds the public exponent, then the private exponent, then the modulus. The
        // reads must keep this order because each consumes its own prefix and bytes.
        BigInteger pe = keyReader.readMpint();
        BigInteger d = keyReader.readMpint();
        BigInteger n = keyReader.readMpint();

        return new KeyPairSpec(ALGORITHM, new RSAPublicKeySpec(n, pe), new RSAPrivateKeySpec(n, d));
    }

    protected String getAlgorithm() {
        return ALGORITHM;
    }

}

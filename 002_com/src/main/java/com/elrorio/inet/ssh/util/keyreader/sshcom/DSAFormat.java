/*
 * Decodes the key body of a DSA key file once SSHComFormat has parsed and decrypted it. The
 * decrypted bytes hold one length-prefixed blob, and five numbers read from it in turn become a
 * public and a private key spec.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {

    private static final String ALGORITHM = "DSA";


    protected String getAlgorithm() {
        return ALGORITHM;
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The record data wraps the key numbers in a single length-prefixed string, so an inner
        // reader walks only that blob.
        DataReader keyReader = new DataReader(new ByteArrayInputStream(dataReader.readStringAsByteArray()));

        // the first value is not used
        keyReader.readMpint();
        // Each readMpint consumes its own length prefix and bytes, so these reads must keep this
        // order to stay aligned with the blob.
        BigInteger p = keyReader.readMpint();
        BigInteger q = keyReader.readMpint();
        BigInteger g = keyReader.readMpint();
        BigInteger y = keyReader.readMpint();
        BigInteger x = keyReader.readMpint();

        // Both specs take the same p, q and g; only y and x differ between them.
        return new KeyPairSpec(ALGORITHM, new DSAPublicKeySpec(y, p, g, q), new DSAPrivateKeySpec(x, p, g, q));
    }

}

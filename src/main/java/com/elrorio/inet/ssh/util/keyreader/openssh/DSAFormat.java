/*
 * Turns the decrypted DER body of a DSA private key into a KeyPairSpec. After the sequence header
 * and the discarded version come p, q, g, the public value y and the private value x. They are
 * read in exactly that order, with each tag byte skipped unchecked, so the field order must match
 * the encoding.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {

    private static final String ALGORITHM = "DSA";

    protected String getAlgorithm() {
        return ALGORITHM;
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));

        dataReader.readByte();                   // ASN.1 sequence
        dataReader.readLength();
        dataReader.readByte();                   // ASN.1 integer
        dataReader.readBigInteger();             //   version
        dataReader.readByte();                   // ASN.1 integer
        BigInteger p = dataReader.readBigInteger();
        dataReader.readByte();                   // ASN.1 integer
        BigInteger q = dataReader.readBigInteger();
        dataReader.readByte();                   // ASN.1 integer
        BigInteger g = dataReader.readBigInteger();
        dataReader.readByte();                   // ASN.1 integer
        BigInteger y = dataReader.readBigInteger();
        dataReader.readByte();                   // ASN.1 integer
        BigInteger x = dataReader.readBigInteger();

        // The domain parameters p, q and g are shared by both specs; the JCA constructors take the
        // key value first.
        return new KeyPairSpec(ALGORITHM,
                               new DSAPublicKeySpec(y, p, q, g),
                               new DSAPrivateKeySpec(x, p, q, g));
    }
}

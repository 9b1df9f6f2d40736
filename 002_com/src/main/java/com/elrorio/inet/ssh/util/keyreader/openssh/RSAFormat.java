/*
 * Turns the decrypted DER body of an RSA private key into a KeyPairSpec for OpenSSHFormat to
 * convert. The bytes are read strictly in sequence: the sequence tag and length, the version
 * integer, then modulus, public exponent and private exponent. Tag bytes are consumed without
 * being checked, and everything after the private exponent is left unread.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

    private static final String ALGORITHM = "RSA";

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
        BigInteger modulus = dataReader.readBigInteger();
        dataReader.readByte();                   // ASN.1 integer
        BigInteger publicExponent = dataReader.readBigInteger();
        dataReader.readByte();                   // ASN.1 integer
        BigInteger privateExponent = dataReader.readBigInteger();

        // Both specs share the same modulus, and the private spec carries only the private
        // exponent, without the CRT values.
        return new KeyPairSpec(ALGORITHM,
                               new RSAPublicKeySpec(modulus, publicExponent),
                               new RSAPrivateKeySpec(modulus, privateExponent));
    }
}

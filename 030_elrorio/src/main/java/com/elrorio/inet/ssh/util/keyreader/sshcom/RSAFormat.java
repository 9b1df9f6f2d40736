package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {

    private static final String algorithm = "".intern();

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        DataReader keyDataReader = new DataReader(new ByteArrayInputStream(dataReader.readStringAsByteArray()));
        BigInteger exponent = keyDataReader.readMpint();
        BigInteger privateExponent = keyDataReader.readMpint();
        BigInteger modulus = keyDataReader.readMpint();

        return new KeyPairSpec(algorithm, new RSAPublicKeySpec(modulus, exponent), new RSAPrivateKeySpec(modulus, privateExponent));
    }

}

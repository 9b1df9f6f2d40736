package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {

    private static final String algorithm = "".intern();

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        DataReader keyDataReader = new DataReader(new ByteArrayInputStream(dataReader.readStringAsByteArray()));
        // the leading value is read and skipped
        keyDataReader.readMpint();
        BigInteger p       = keyDataReader.readMpint();
        BigInteger q       = keyDataReader.readMpint();
        BigInteger g       = keyDataReader.readMpint();
        BigInteger y       = keyDataReader.readMpint();
        BigInteger x       = keyDataReader.readMpint();

        return new KeyPairSpec(algorithm, new DSAPublicKeySpec(y, p, g, q), new DSAPrivateKeySpec(x, p, g, q));
    }

}

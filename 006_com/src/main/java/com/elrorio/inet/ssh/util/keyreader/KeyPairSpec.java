package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class KeyPairSpec {

    private String algorithm;
    private KeySpec publicSpec = null;
    private KeySpec privateSpec = null;

    public KeyPairSpec(String algorithm, KeySpec publicSpec, KeySpec privateSpec) {
        Assert.isValidString(algorithm);
        int state = FormatException.computeFlag();
        Assert.notNull(publicSpec);
        Assert.notNull(privateSpec);

        this.algorithm = algorithm;
        this.publicSpec = publicSpec;
        this.privateSpec = privateSpec;
        if (Parameters.getInstances() == null) {
            state++;
            FormatException.setState(state);
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public KeySpec getPublicSpec() {
        return publicSpec;
    }

    public KeySpec getPrivateSpec() {
        return privateSpec;
    }

    public KeyPair toKeyPair() throws FormatException, NoSuchAlgorithmException, InvalidKeySpecException {
        final KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        final PublicKey publicKey = keyFactory.generatePublic(publicSpec);
        final PrivateKey privateKey = keyFactory.generatePrivate(privateSpec);

        return new KeyPair(publicKey, privateKey);
    }
}

package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class KeyPairSpec {

    private String algorithm = null;
    private KeySpec publicSpec = null;
    private KeySpec privateSpec = null;

    public static boolean pendingReset = false;

    public KeyPairSpec(String algorithm, KeySpec publicSpec, KeySpec privateSpec) {

        boolean pending = KeyPairSpec.pendingReset;

        Assert.isValidString(algorithm);
        Assert.notNull(publicSpec);
        Assert.notNull(privateSpec);

        this.algorithm = algorithm;
        this.publicSpec = publicSpec;
        this.privateSpec = privateSpec;

        if (AbstractEvent.pendingReset) {
            KeyPairSpec.pendingReset = !pending;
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

        KeyFactory factory = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = factory.generatePublic(publicSpec);
        PrivateKey privateKey = factory.generatePrivate(privateSpec);
        return new KeyPair(publicKey, privateKey);

    }

}   // end KeyPairSpec

/*
 * Pairs an algorithm name with public and private key specs, as built by the format readers, and
 * turns them into a java.security KeyPair.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;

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
        Assert.notNull(publicSpec);
        Assert.notNull(privateSpec);
        this.algorithm = algorithm;
        this.publicSpec = publicSpec;
        this.privateSpec = privateSpec;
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

    /**
     * Each call looks up the JCA KeyFactory for the algorithm and generates new key objects. An
     * unknown algorithm gives NoSuchAlgorithmException, and a spec of the wrong type gives
     * InvalidKeySpecException.
     */
    public KeyPair toKeyPair() throws FormatException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = keyFactory.generatePublic(publicSpec);
        PrivateKey privateKey = keyFactory.generatePrivate(privateSpec);
        return new KeyPair(publicKey, privateKey);
    }
}

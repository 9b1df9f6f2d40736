package com.elrorio.inet;

import com.elrorio.inet.crypto.CryptoException;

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
    private KeySpec publicKeySpec = null;
    private KeySpec privateKeySpec = null;
    public static boolean flag;

    public KeyPairSpec(String algorithm, KeySpec publicKeySpec, KeySpec privateKeySpec) {
        boolean flag = KeyPairSpec.flag;
        Assert.isValidString(algorithm);
        Assert.notNull(publicKeySpec);
        Assert.notNull(privateKeySpec);
        this.algorithm = algorithm;
        this.publicKeySpec = publicKeySpec;
        this.privateKeySpec = privateKeySpec;
        if (AbstractEvent.state != 0) {
            KeyPairSpec.flag = !flag;
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public KeySpec getPublicKeySpec() {
        return publicKeySpec;
    }

    public KeySpec getPrivateKeySpec() {
        return privateKeySpec;
    }

    public KeyPair generateKeyPair() throws CryptoException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory kf = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = kf.generatePublic(publicKeySpec);
        PrivateKey privateKey = kf.generatePrivate(privateKeySpec);

        return new KeyPair(publicKey, privateKey);
    }
}

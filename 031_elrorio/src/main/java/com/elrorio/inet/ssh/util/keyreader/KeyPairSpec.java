/*
 * Pairs an algorithm name with a public KeySpec and a private KeySpec and turns them into a
 * java.security KeyPair on demand. The constructor checks that the algorithm is not empty and that
 * neither spec is null. toKeyPair looks up a KeyFactory for the algorithm on each call and throws
 * if the algorithm is unknown or a spec does not suit it.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.Preconditions2;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class KeyPairSpec {
    private String algorithm;
    private KeySpec publicSpec;
    private KeySpec privateSpec;

    public KeyPairSpec(String algorithm, KeySpec publicSpec, KeySpec privateSpec) {
        // Read on entry, so the flip below uses the value from before the constructor ran.
        boolean flag = FormatException.toggleFlag;
        this.publicSpec = null;
        this.privateSpec = null;
        Preconditions2.checkNotEmpty(algorithm);
        Preconditions2.checkNotNull(publicSpec);
        Preconditions2.checkNotNull(privateSpec);
        this.algorithm = algorithm;
        this.publicSpec = publicSpec;
        this.privateSpec = privateSpec;
        // Flips the shared flag when the message flag is set.
        if (Message.flag) {
            FormatException.toggleFlag = !flag;
        }
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public KeySpec getPublicSpec() {
        return this.publicSpec;
    }

    public KeySpec getPrivateSpec() {
        return this.privateSpec;
    }

    /**
     * Nothing is cached, so each call builds new key objects from the same specs.
     */
    public KeyPair toKeyPair() throws FormatException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(this.algorithm);
        PublicKey publicKey = keyFactory.generatePublic(this.publicSpec);
        PrivateKey privateKey = keyFactory.generatePrivate(this.privateSpec);
        return new KeyPair(publicKey, privateKey);
    }
}

package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.publickey.SshPublicKeyFactory;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.security.PrivateKey;
import java.security.PublicKey;

public abstract class SshKeyProvider {

    public abstract PublicKey getPublicKey(String publicKeyAlgorithm);

    public abstract PrivateKey getPrivateKey(String publicKeyAlgorithm);

    public byte[] getFormattedPublicKey(String publicKeyAlgorithm) throws SshInstantiationException {
        SshPublicKeyFactory factory = SshPublicKeyFactory.getInstance();
        PublicKey publicKey = getPublicKey(publicKeyAlgorithm);
        try {
            return factory.getPublicKeyFormatter(publicKeyAlgorithm).formatPublicKey(publicKey);
        } catch (Exception e) {
            throw new SshInstantiationException(e.getMessage());
        }
    }

    public byte[] getFormattedSignature(String publicKeyAlgorithm, byte[] sessionId) throws SshInstantiationException {
        SshPublicKeyFactory factory = SshPublicKeyFactory.getInstance();
        PrivateKey privateKey = getPrivateKey(publicKeyAlgorithm);
        try {
            return factory.getSignatureFormatter(publicKeyAlgorithm).formatSignature(privateKey, sessionId);
        } catch (Exception e) {
            throw new SshInstantiationException(e.getMessage());
        }
    }
}

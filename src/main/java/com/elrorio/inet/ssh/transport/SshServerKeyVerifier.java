/*
 * Checks a server's host key by verifying its signature over the session ID, using the key and
 * signature formatters that SshPublicKeyFactory supplies for the named algorithm.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.publickey.SshPublicKeyFactory;

import java.security.PublicKey;

public class SshServerKeyVerifier {
    // Accepts every server key whose signature over the session ID verifies.
    public boolean verifyServerKey(String algorithm, String hostName, byte[] publicKey, byte[] signature, byte[] sessionID) {

        // A subclass that overrides the protected verifySignature changes the whole decision.
        return verifySignature(algorithm, publicKey, sessionID, signature);
    }

    protected boolean verifySignature(String algorithm, byte[] publicKey, byte[] sessionID, byte[] signature) {
        try {
            SshPublicKeyFactory publicFactory = SshPublicKeyFactory.getInstance();

            PublicKey key = publicFactory.getPublicKeyFormatter(algorithm).extractPublicKey(publicKey);

            return publicFactory.getSignatureFormatter(algorithm).verifySignature(key, sessionID, signature);
        } catch (Exception e) {
            // Any exception, such as from an unknown algorithm or unparseable key bytes, yields
            // false instead of propagating.
            return false;
        }
    }
}

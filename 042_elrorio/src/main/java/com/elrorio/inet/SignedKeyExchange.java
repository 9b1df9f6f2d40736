/*
 * Runs the client side of an elliptic-curve key exchange over a synchronous message connection.
 * connect sends an ephemeral public key, reads the server's reply, and has the supplied service
 * check the host key. It then derives the shared secret and exchange hash and returns them in a
 * KeyExchangeResult. The curve, provider, codec factory and key helpers are inherited from
 * EcKeyExchange.
 */
package com.elrorio.inet;

import com.elrorio.DigestAlgorithm;
import com.elrorio.inet.codec.PublicKeyMessage;
import com.elrorio.inet.messages.EcdhInitMessage;
import com.elrorio.inet.messages.HostKeyReply;
import com.elrorio.inet.messages.Signature2;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

public class SignedKeyExchange extends EcKeyExchange implements SessionConnector2 {

    protected final boolean verifySignatures;

    public SignedKeyExchange(String curve, boolean verifySignatures, Object algorithmProvider) {
        super(curve, algorithmProvider);
        this.verifySignatures = verifySignatures;
    }

    @Override
    public KeyExchangeResult connect(SyncMessageConnection<Message> connection, PublicKeyMessage publicKeyMessage,
                                     HostKeyVerificationService hostKeyVerificationService) throws Exception {
        // Registers the factory's codecs on the session before any message is written or read.
        codecFactory.update(publicKeyMessage.sessionData);
        
        KeyPair keyPair = generateEcKeyPair();
        connection.write(new EcdhInitMessage(keyPair.getPublic()));
        // The next message must be a HostKeyReply; any other type fails this cast with a
        // ClassCastException.
        HostKeyReply hostKeyReply = (HostKeyReply) connection.read();
        // The host key is checked before any secret is derived, so if this call throws, the method
        // stops here.
        hostKeyVerificationService.verifyHostKey(connection.remoteAddress().inetAddress(), hostKeyReply.hostKey);
        
        byte[] sharedSecret = deriveSharedSecret(keyPair, hostKeyReply.publicKey);
        DigestAlgorithm hostKey = toHostKey(keyPair.getPublic());
        byte[] exchangeHash = computeExchangeHash(hostKey, publicKeyMessage.clientVersion, publicKeyMessage.serverVersion,
                publicKeyMessage.clientKexInit, publicKeyMessage.serverKexInit, hostKeyReply.data,
                keyPair.getPublic(), hostKeyReply.publicKey, sharedSecret);
        
        // With verifySignatures false, the hash is never checked against the reply's signature.
        // wrapException3 returns its argument, so the original exception is rethrown unchanged.
        try {
            if (verifySignatures) {
                verifySignature(exchangeHash, hostKeyReply.hostKey, hostKeyReply.signature);
            }
        } catch (Exception e) {
            throw wrapException3(e);
        }
        
        // The third argument is the exchange hash, and it is stored in the result's signature
        // field.
        return new KeyExchangeResult(hostKey, sharedSecret, exchangeHash, hostKeyReply.hostKey);
    }

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature2 signature) throws Exception {
        Signer signer;
        try {
            // Uses the same dispatch as CodecFactory2.createFor, except that any other provider
            // value selects a null provider name.
            if (provider instanceof String) {
                signer = ServiceRegistrar.registerServices(new ServiceRegistry(), (String) provider);
            } else {
                if (provider instanceof Provider) {
                    signer = ServiceRegistrar.registerServices(new ServiceRegistry(), (Provider)provider);
                } else {
                    signer = ServiceRegistrar.registerServices(new ServiceRegistry(), (String) null);
                }
            }
        } catch (Exception e) {
            throw wrapException3(e);
        }
        signer.verify(exchangeHash, hostKey, signature);
    }


    private static Exception wrapException3(Exception cause) {
        return cause;
    }
}

/*
 * Runs the client side of an elliptic-curve Diffie–Hellman handshake over a synchronous message
 * connection. It first installs the identity's codecs so the server reply can be decoded, sends a
 * fresh client public key, and reads the server's reply. The host key is checked, the shared
 * secret and exchange hash are derived with the inherited helpers, and when enabled the server's
 * signature over that hash is verified before returning the digest, secret, hash and host key.
 */
package com.elrorio.inet;

import com.elrorio.DigestWrapper;
import com.elrorio.inet.codec.ExchangeRequest;
import com.elrorio.inet.protocol.ClientKeyMessage;
import com.elrorio.inet.protocol.EcdhReply;
import com.elrorio.inet.protocol.SignatureMessage;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

public class SignedKeyExchange extends EcdhKeyExchange implements Handshaker {

    protected final boolean verifySignature;

    public SignedKeyExchange(String identity, boolean verifySignature, Object provider) {
        super(identity, provider);
        this.verifySignature = verifySignature;
    }

    @Override
    public KeyExchangeResult handshake(SyncMessageConnection<Message5> connection, ExchangeRequest exchangeRequest, HostKeyVerificationService verificationService) throws Exception {
        // Must run before the first read so the server's reply is decoded into an EcdhReply; the
        // cast below depends on it.
        codecFactory.update(exchangeRequest.codec);

        KeyPair keyPair = generateKeyPair();
        connection.write(new ClientKeyMessage(keyPair.getPublic()));

        EcdhReply serverKeyExchange = (EcdhReply) connection.read();
        // The server's host key is checked against its address before any secret is derived from
        // its reply.
        verificationService.verify(connection.remoteAddress().inetAddress(), serverKeyExchange.hostKey);

        byte[] sharedSecretBytes = deriveSharedSecret(keyPair, serverKeyExchange.serverPublicKey);
        DigestWrapper digest = createDigest(keyPair.getPublic());
        // The hash covers both version strings, both KEXINIT payloads, the host key blob, both
        // public keys and the shared secret, in that order.
        byte[] exchangeHash = computeExchangeHash(
                digest,
                exchangeRequest.clientVersion, exchangeRequest.serverVersion,
                exchangeRequest.clientKexInit, exchangeRequest.serverKexInit,
                serverKeyExchange.hostKeyBlob,
                keyPair.getPublic(), serverKeyExchange.serverPublicKey,
                sharedSecretBytes
        );
        try {
            // When verifySignature is false, the exchange hash is returned without checking the
            // server's signature.
            if (verifySignature) {
                verifySignature(exchangeHash, serverKeyExchange.hostKey, serverKeyExchange.signature);
            }
        } catch (Exception ex) {
            throw asException2(ex);
        }
        return new KeyExchangeResult(digest, sharedSecretBytes, exchangeHash, serverKeyExchange.hostKey);
    }

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, SignatureMessage signatureMessage) throws Exception {
        Signer signer;
        if (provider instanceof String) {
            signer = HandshakeConfigurer.configureHandlers(new ListenerRegistry(), (String) provider);
        } else if (provider instanceof Provider) {
            signer = HandshakeConfigurer.configureHandlers(new ListenerRegistry(), (Provider) provider);
        } else {
            signer = HandshakeConfigurer.configureHandlers(new ListenerRegistry(), (String) null);
        }
        signer.verify(exchangeHash, hostKey, signatureMessage);
    }

    /**
     * Returns its argument unchanged, so the catch above rethrows the original exception.
     */
    private static Exception asException2(Exception exception) {
        return exception;
    }
}

/*
 * Answers the client's Diffie-Hellman key exchange init on the server side. bindSessionEvents
 * subscribes to SshMsgKexdhInit. handle checks the client value e, makes an ephemeral key pair,
 * derives the shared secret, fetches and serializes the host key, hashes the exchange and has the
 * hash signed. It then sends the reply and fires KeyExchangeFinishedEvent. After processing an
 * in-range e, the handler unbinds itself, so a new exchange needs a fresh bind.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.v2.common.KeyExchangeFinishedEvent;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.logging.Level;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class ServerDHKeyExchanger extends AbstractDHKeyExchanger implements SshMsgKexdhInit.Handler {

    public ServerDHKeyExchanger(BigInteger modulus, BigInteger base, String keyAlgorithm) {
        super(modulus, base, keyAlgorithm);
    }

    public void handle(SshMsgKexdhInit message) {
        Session session = message.getSession();
        BigInteger e = message.getEValue();
        // Accepts only 1 < e < modulus: e = 1 or e = modulus is rejected with a disconnect, while
        // e = modulus - 1 passes.
        if ((BigInteger.ONE.compareTo(e) < 0) && (e.compareTo(this.modulus) < 0)) {
            try {
                KeyPair kp = generateKeyPair();
                DHPublicKey pubKey = (DHPublicKey) kp.getPublic();
                DHPrivateKey priKey = (DHPrivateKey) kp.getPrivate();
                byte[] secret = computeSharedSecret(priKey.getX(), e);

                // kp is replaced by the host key pair here; its private key signs the exchange
                // hash, while pub still holds the ephemeral public value f.
                GetHostKeysRequest hostKeysRequest = new GetHostKeysRequest(session).fire();
                kp = hostKeysRequest.getKeyPair();
                StorePublicKeyRequest storeKeyRequest = new StorePublicKeyRequest(session, kp.getPublic()).fire();
                byte[] key = storeKeyRequest.getKeyData();
                byte[] pub = pubKey.getY().toByteArray();
                byte[] hash = computeExchangeHash(session, key, secret, pub, message.getE());

                SignDataRequest signRequest = new SignDataRequest(session, kp.getPrivate(), hash).fire();
                byte[] signature = signRequest.getSignature();

                new SshMsgKexdhReply(session, key, pub, signature).send();
                // Fires only after the reply has been sent; any Throwable in this block is logged
                // and ends the session instead.
                new KeyExchangeFinishedEvent(session, secret, hash, new HashImpl()).fire();
            } catch (Throwable e1) {
                logger.log(Level.WARNING, "Error exchanging keys.", e1);
                disconnect(session, 11, "Application error.");
            } finally {
                // Runs on success and on failure, so a repeated init for this exchange is no
                // longer handled by this object.
                session.unbind((null == classSshMsgKexdhInit ? (classSshMsgKexdhInit = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit")) : classSshMsgKexdhInit), this);
                message.setHandled();
            }
        } else {
            logger.log(Level.WARNING, "Invalid client public key.", e);
            disconnect(session, 11, "Invalid client public key.");
            message.setHandled();
        }
    }

    protected void bindSessionEvents(Session session) {
        session.bind((null == classSshMsgKexdhInit ? (classSshMsgKexdhInit = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit")) : classSshMsgKexdhInit), this);
    }

    /**
     * Builds the hash input in this order: client version, server version, client KEXINIT, server
     * KEXINIT, host key blob, e, f, shared secret. Remote is the client and local is the server
     * here; swapping any pair changes the hash, and the client's signature check then fails. The
     * secret bytes are appended exactly as computeSharedSecret returned them, without another
     * length prefix.
     */
    private byte[] computeExchangeHash(Session session, byte[] k, byte[] secret, byte[] f, byte[] e) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        SshString.writeValue(TransportOptions.getRemoteVersion(session).toString().getBytes("US-ASCII"), os);
        SshString.writeValue(TransportOptions.getLocalVersion(session).toString().getBytes("US-ASCII"), os);
        SshString.writeValue(TransportOptions.getRemoteKexinitMessage(session), os);
        SshString.writeValue(TransportOptions.getLocalKexinitMessage(session), os);
        SshString.writeValue(k, os);
        SshMpint.writeValue(e, os);
        SshMpint.writeValue(f, os);
        os.write(secret);
        Hash hash = new HashImpl();
        hash.update(os.toByteArray());
        return hash.digest();
    }

    // resolves an event class by name for session binding
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

    private static Class classSshMsgKexdhInit;

}

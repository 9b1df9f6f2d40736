/*
 * Converts RSA keys and signatures between Java security objects and the "ssh-rsa" wire encoding.
 * When a session is created, it binds itself to that session for five request types. Each handler
 * first checks that the key or algorithm is RSA and returns without touching the request
 * otherwise. Successful handlers fill in the result through the request's setter, or through
 * setHandled for verification. Exceptions are logged as warnings and leave the request unhandled.
 * Signing and verifying use SHA1withRSA from the named provider, or the default lookup when the
 * provider string is empty.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RSAFormatService
    implements
        SessionCreatedEvent.Handler,
        StorePublicKeyRequest.Handler,
        RestorePublicKeyRequest.Handler,
        SignDataRequest.Handler,
        RestoreSignatureRequest.Handler,
        VerifySignatureRequest.Handler {

    /**
     * Algorithm name written into, and required inside, every key and signature blob.
     */
    private final static String ALGORITHM = "ssh-rsa";
    private final static String JAVA_ALGORITHM = "RSA";
    private final static String SIGN_ALGORITHM = "SHA1withRSA";

    /**
     * Must be non-null; an empty string selects the default Signature lookup. KeyFactory never
     * uses it.
     */
    private final String provider;
    private final Logger logger;

    /**
     * Lazily filled cache of the request classes bound in handle(SessionCreatedEvent); each is
     * looked up by name through class$ the first time it is found null.
     */
    static Class class$com$elrorio$inet$ssh$impl$v2$services$StorePublicKeyRequest;
    static Class class$com$elrorio$inet$ssh$impl$v2$services$RestorePublicKeyRequest;
    static Class class$com$elrorio$inet$ssh$impl$v2$services$SignDataRequest;
    static Class class$com$elrorio$inet$ssh$impl$v2$services$RestoreSignatureRequest;
    static Class class$com$elrorio$inet$ssh$impl$v2$services$VerifySignatureRequest;

    public RSAFormatService(String provider) {
        Assert.notNull(provider);
        this.provider = provider;

        logger = Logger.getLogger("elrorio.inet.ssh");
    }

    /**
     * Registers this object as the handler for store, restore, sign, restore-signature and verify
     * requests on the new session, so requests fired on that session reach the methods below.
     */
    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();

        session.bind(
            class$com$elrorio$inet$ssh$impl$v2$services$StorePublicKeyRequest == null
                ? (class$com$elrorio$inet$ssh$impl$v2$services$StorePublicKeyRequest = class$("com.elrorio.inet.ssh.impl.v2.services.StorePublicKeyRequest"))
                : class$com$elrorio$inet$ssh$impl$v2$services$StorePublicKeyRequest
            , this
        );

        session.bind(
            class$com$elrorio$inet$ssh$impl$v2$services$RestorePublicKeyRequest == null
                ? (class$com$elrorio$inet$ssh$impl$v2$services$RestorePublicKeyRequest = class$("com.elrorio.inet.ssh.impl.v2.services.RestorePublicKeyRequest"))
                : class$com$elrorio$inet$ssh$impl$v2$services$RestorePublicKeyRequest
            , this
        );

        session.bind(
            class$com$elrorio$inet$ssh$impl$v2$services$SignDataRequest == null
                ? (class$com$elrorio$inet$ssh$impl$v2$services$SignDataRequest = class$("com.elrorio.inet.ssh.impl.v2.services.SignDataRequest"))
                : class$com$elrorio$inet$ssh$impl$v2$services$SignDataRequest
            , this
        );

        session.bind(
            class$com$elrorio$inet$ssh$impl$v2$services$RestoreSignatureRequest == null
                ? (class$com$elrorio$inet$ssh$impl$v2$services$RestoreSignatureRequest = class$("com.elrorio.inet.ssh.impl.v2.services.RestoreSignatureRequest"))
                : class$com$elrorio$inet$ssh$impl$v2$services$RestoreSignatureRequest
            , this
        );

        session.bind(
            class$com$elrorio$inet$ssh$impl$v2$services$VerifySignatureRequest == null
                ? (class$com$elrorio$inet$ssh$impl$v2$services$VerifySignatureRequest = class$("com.elrorio.inet.ssh.impl.v2.services.VerifySignatureRequest"))
                : class$com$elrorio$inet$ssh$impl$v2$services$VerifySignatureRequest
            , this
        );
    }

    /**
     * Encodes the key as the string "ssh-rsa", then mpint e, then mpint n. BigInteger.toByteArray
     * gives big-endian two's complement: e = 65537 becomes 01 00 01, and a modulus whose top bit
     * is set gains a leading 00 byte that keeps it positive.
     */
    public void handle(StorePublicKeyRequest request) {
        PublicKey publicKey = request.getPublicKey();

        // Non-RSA keys are left untouched for any other bound handler.
        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;

        try {
            SshString.writeValue(ALGORITHM, "US-ASCII", buffer);
            SshMpint.writeValue(rsaPublicKey.getPublicExponent().toByteArray(), buffer);
            SshMpint.writeValue(rsaPublicKey.getModulus().toByteArray(), buffer);
            // setKeyData runs only after all three fields were written; a partial buffer is never
            // stored.
            request.setKeyData(buffer.toByteArray());
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error storing key.", e);
        }
    }

    /**
     * Reverses the store layout, reading the exponent before the modulus. RSAPublicKeySpec takes
     * them in the opposite order, modulus first.
     */
    public void handle(RestorePublicKeyRequest request) {
        // The name in the request and the name inside the blob must both be "ssh-rsa". A mismatch
        // inside the blob fails the assertion, which is caught and logged.
        if (!ALGORITHM.equals(request.getAlgorithm())) {
            return;
        }

        ByteArrayInputStream buffer = new ByteArrayInputStream(request.getKeyData());

        try {
            String algorithm = SshString.readValue(buffer, "US-ASCII");
            Assert.isTrue(algorithm.equals(ALGORITHM), "bad key data");
            // new BigInteger(byte[]) reads signed two's complement, so the leading 00 byte written
            // for a high-bit value keeps it positive.
            BigInteger exponent = new BigInteger(SshMpint.readValue(buffer));
            BigInteger modulus = new BigInteger(SshMpint.readValue(buffer));
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance(JAVA_ALGORITHM);
            request.setPublicKey(factory.generatePublic(keySpec));
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error restoring key.", e);
        }
    }

    /**
     * Signs the data and wraps the raw signature as the string "ssh-rsa" followed by a string of
     * signature bytes, the same layout restoreSignature unwraps.
     */
    public void handle(SignDataRequest request) {
        PrivateKey privateKey = request.getPrivateKey();

        if (!(privateKey instanceof RSAPrivateKey)) {
            return;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            Signature signature = provider.length() > 0
                ? Signature.getInstance(SIGN_ALGORITHM, provider)
                : Signature.getInstance(SIGN_ALGORITHM);

            signature.initSign(privateKey);
            signature.update(request.getData());
            byte[] rawSignature = signature.sign();
            SshString.writeValue(ALGORITHM, "US-ASCII", buffer);
            SshString.writeValue(rawSignature, buffer);
            request.setSignature(buffer.toByteArray());
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error signing data.", e);
        }
    }

    /**
     * No algorithm check is made up front. A blob not named "ssh-rsa" makes restoreSignature throw
     * an IOException, which is logged and leaves the request unhandled.
     */
    public void handle(RestoreSignatureRequest request) {
        try {
            request.setSignature(
                restoreSignature(
                    request.getRawData()
                )
            );
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error restoring signature.", e);
        }
    }

    /**
     * The request is marked handled only when verify returns true. A false result, a non-RSA key
     * and an exception all leave it unhandled in the same way.
     */
    public void handle(VerifySignatureRequest request) {
        PublicKey publicKey = request.getPublicKey();

        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        try {
            Signature signature = provider.length() > 0
                ? Signature.getInstance(SIGN_ALGORITHM, provider)
                : Signature.getInstance(SIGN_ALGORITHM);

            signature.initVerify(publicKey);
            signature.update(request.getData());

            if (signature.verify(
                restoreSignature(
                    request.getRawSignature()
                )
            )) {
                request.setHandled();
            }
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error verifying signature.", e);
        }
    }

    /**
     * Reads the algorithm name, then returns the next string as the bare signature bytes; anything
     * after that string is not read.
     */
    private byte[] restoreSignature(byte[] rawSignature) throws Exception {
        ByteArrayInputStream buffer = new ByteArrayInputStream(rawSignature);
        String algorithm = SshString.readValue(buffer, "US-ASCII");

        if (!algorithm.equals(ALGORITHM)) {
            throw new IOException("bad signature format");
        }

        return SshString.readValue(buffer);
    }

    /**
     * Loads a class by name and rethrows a missing class as NoClassDefFoundError, with the
     * original exception as its cause.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}

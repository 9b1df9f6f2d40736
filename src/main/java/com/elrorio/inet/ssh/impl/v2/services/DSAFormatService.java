/*
 * Converts DSA keys and signatures between Java security objects and the SSH "ssh-dss" wire
 * formats by acting as a handler for five session requests. When a session is created, it binds
 * itself to that session's store-key, restore-key, sign, restore-signature and verify requests.
 * The key handlers write or read a string tag followed by p, q, g and y as mpints. Signing turns
 * the DER signature from the JCA into a fixed 40-byte r-then-s blob, and verifying rebuilds DER
 * from that blob. Each handler returns quietly when the key or algorithm is not DSA and logs
 * failures instead of throwing them.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DSAFormatService implements SessionCreatedEvent.Handler, StorePublicKeyRequest.Handler, RestorePublicKeyRequest.Handler, SignDataRequest.Handler, RestoreSignatureRequest.Handler, VerifySignatureRequest.Handler {
    
    private static final String ALGORITHM = "ssh-dss";
    private static final String JAVA_ALGORITHM = "DSA";
    private static final String SIGN_ALGORITHM = "SHA1withDSA";
    
    /**
     * Name of the JCA provider used for signing and verifying. An empty string means the default
     * provider lookup is used, and the constructor rejects null.
     */
    private final String provider;
    private final Logger logger;
    
    /**
     * r and s each take exactly this many bytes in the SSH signature blob, so the blob is 40 bytes
     * long. Each value is padded or trimmed to fit.
     */
    private static final int R_LENGTH = 20;
    private static final int S_LENGTH = 20;
    
    
    public DSAFormatService(String provider) {
        Assert.notNull(provider);
        
        this.provider = provider;
        logger = Logger.getLogger("elrorio.inet.ssh");
    }
    
    /**
     * Registers this object for the five request types on the new session. Each Class is looked up
     * by name once and cached in a static field, so later sessions reuse the cached value.
     */
    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(
                DSAFormatService.storePublicKeyRequestClass == null ? (DSAFormatService.storePublicKeyRequestClass = DSAFormatService.classForName("com.elrorio.inet.ssh.impl.v2.services.StorePublicKeyRequest")) : DSAFormatService.storePublicKeyRequestClass,
                this);
        session.bind(
                DSAFormatService.restorePublicKeyRequestClass == null ? (DSAFormatService.restorePublicKeyRequestClass = DSAFormatService.classForName("com.elrorio.inet.ssh.impl.v2.services.RestorePublicKeyRequest")) : DSAFormatService.restorePublicKeyRequestClass,
                this);
        session.bind(
                DSAFormatService.signDataRequestClass == null ? (DSAFormatService.signDataRequestClass = DSAFormatService.classForName("com.elrorio.inet.ssh.impl.v2.services.SignDataRequest")) : DSAFormatService.signDataRequestClass,
                this);
        session.bind(
                DSAFormatService.restoreSignatureRequestClass == null ? (DSAFormatService.restoreSignatureRequestClass = DSAFormatService.classForName("com.elrorio.inet.ssh.impl.v2.services.RestoreSignatureRequest")) : DSAFormatService.restoreSignatureRequestClass,
                this);
        session.bind(
                DSAFormatService.verifySignatureRequestClass == null ? (DSAFormatService.verifySignatureRequestClass = DSAFormatService.classForName("com.elrorio.inet.ssh.impl.v2.services.VerifySignatureRequest")) : DSAFormatService.verifySignatureRequestClass,
                this);
    }

    public void handle(StorePublicKeyRequest request) {
        PublicKey publicKey = request.getPublicKey();
        
        // Keys that are not DSA are left alone so that another format service can encode them.
        if (!(publicKey instanceof DSAPublicKey)) return;
        
        DSAPublicKey key = (DSAPublicKey)publicKey;
        DSAParams params = key.getParams();
        
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            SshString.writeValue(DSAFormatService.ALGORITHM, "US-ASCII", stream);
            // BigInteger.toByteArray gives the minimal two's-complement bytes, which include a
            // leading zero byte when the top bit is set.
            SshMpint.writeValue(params.getP().toByteArray(), stream);
            SshMpint.writeValue(params.getQ().toByteArray(), stream);
            SshMpint.writeValue(params.getG().toByteArray(), stream);
            SshMpint.writeValue(key.getY().toByteArray(), stream);
            
            request.setKeyData(stream.toByteArray());
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, "Error storing key.", e);
        }
    }

    public void handle(RestorePublicKeyRequest request) {
        String algorithm = request.getAlgorithm();
        
        // Only "ssh-dss" blobs are decoded here; any other algorithm is left to other handlers.
        if (!DSAFormatService.ALGORITHM.equals(algorithm)) return;
        
        ByteArrayInputStream stream = new ByteArrayInputStream(request.getKeyData());
        
        try {
            // The algorithm name inside the blob must match the one on the request, or
            // Assert.isTrue rejects the data.
            Assert.isTrue(SshString.readValue(stream, "US-ASCII").equals(DSAFormatService.ALGORITHM), "bad key data");

            // The values are read back in the order they were written (p, q, g, then y), while
            // DSAPublicKeySpec takes them as y, p, q, g.
            BigInteger p = new BigInteger(SshMpint.readValue(stream));
            BigInteger q = new BigInteger(SshMpint.readValue(stream));
            BigInteger g = new BigInteger(SshMpint.readValue(stream));
            BigInteger y = new BigInteger(SshMpint.readValue(stream));
            
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            request.setPublicKey(KeyFactory.getInstance(JAVA_ALGORITHM).generatePublic(spec));
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, "Error restoring key.", e);
        }
    }

    public void handle(SignDataRequest request) {
        PrivateKey privateKey = request.getPrivateKey();
        
        if (!(privateKey instanceof DSAPrivateKey)) return;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        
        try {
            // An empty provider name falls back to any installed provider that supplies
            // SHA1withDSA.
            Signature signature = provider.length() > 0 ? Signature.getInstance(SIGN_ALGORITHM, provider) : Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(request.getData());
            
            // sign() returns DER: 0x30, a total length, then 0x02, a length and the r bytes, then
            // 0x02, a length and the s bytes. With single-byte lengths, r's length sits at index 3
            // and r starts at index 4, while s's length is at rLength + 5 and s starts at rLength
            // + 6. For a 21-byte r, s's length is at index 26 and s begins at index 27.
            byte[] value = signature.sign(); 
            
            byte rLength = value[3];
            byte[] r = createSignDataValue(value, 4, rLength, R_LENGTH);
            
            byte sLength = value[rLength + 5];
            byte[] s = createSignDataValue(value, rLength + 6, sLength, S_LENGTH);
            
            // raw holds r followed by s (40 bytes), and it is written as an SSH string after the
            // algorithm name.
            byte[] raw = new byte[r.length + s.length];
            
            System.arraycopy(r, 0, raw, 0, r.length);
            System.arraycopy(s, 0, raw, r.length, s.length);
            
            SshString.writeValue(DSAFormatService.ALGORITHM, "US-ASCII", stream);
            SshString.writeValue(raw, stream);
            
            request.setSignature(stream.toByteArray());
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, "Error restoring signature.", e);
        }
    }

    public void handle(RestoreSignatureRequest request) {
        try {
            // restoreSignature wraps any parse error in a RuntimeException, which is logged here,
            // and no signature is set.
            request.setSignature(restoreSignature(request.getRawData()));
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, "Error restoring signature.", e);
        }
    }

    public void handle(VerifySignatureRequest request) {
        PublicKey publicKey = request.getPublicKey();
        
        if (!(publicKey instanceof DSAPublicKey)) return;
        
        try {
            Signature signature = provider.length() > 0 ? Signature.getInstance(SIGN_ALGORITHM, provider) : Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(request.getData());
            
            // The request is marked handled only when the signature verifies. A false result or
            // any exception leaves it unhandled.
            if (signature.verify(restoreSignature(request.getRawSignature()))) request.setHandled();
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, "Error verifying signature.", e);
        }
    }
    
    /**
     * Converts an SSH signature (the string "ssh-dss", then a string holding 40 bytes of r and s)
     * back into the DER form that Signature.verify expects.
     */
    private byte[] restoreSignature(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        
        try {
            Assert.isTrue(SshString.readValue(stream, "US-ASCII").equals(DSAFormatService.ALGORITHM), "bad key data");
            
            byte[] blob = SshString.readValue(stream);
            
            // Each 20-byte half becomes a minimal positive DER integer body.
            byte[] r = createSignValue(blob, 0, R_LENGTH);
            byte[] s = createSignValue(blob, R_LENGTH, S_LENGTH);
            
            ByteArrayOutputStream derStream = new ByteArrayOutputStream();
            
            derStream.write(48);
            // The sequence length is the two integer bodies plus one tag byte and one length byte
            // for each integer; for a 20-byte r and a 21-byte s it is 45. Lengths are written as
            // single bytes.
            derStream.write(r.length + s.length + 4);
            
            derStream.write(2);
            derStream.write(r.length);
            derStream.write(r);
            
            derStream.write(2);
            derStream.write(s.length);
            derStream.write(s);

            return derStream.toByteArray();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Builds a DER INTEGER body from a fixed-width unsigned field. Leading zero bytes are dropped,
     * and then one zero byte is put in front when the first remaining byte has its top bit set, so
     * the value reads as positive. For 20 bytes starting 0x00 0x9F, the 0x00 is skipped, 0x9F is
     * negative as a signed byte, and the result is 0x00 followed by the 19 remaining bytes, 20
     * bytes in total.
     */
    private byte[] createSignValue(byte[] value, int offset, int length) {
        while ((length > 0) && (value[offset] == 0)) {
            offset++;
            length--;
        }
        
        int realLength = value[offset] > 0 ? length : length + 1;
        int realOffset = value[offset] > 0 ? 0 : 1;
        
        byte[] data = new byte[realLength];
        
        System.arraycopy(value, offset, data, realOffset, length);
        
        return data;
    }
    
    /**
     * Fits a DER INTEGER body into exactly realLength bytes. Extra leading bytes, such as the sign
     * zero of a 21-byte value, are skipped, and a shorter value is right-aligned with zero fill. A
     * 21-byte r becomes its last 20 bytes, and a 19-byte r gets one zero byte in front.
     */
    private byte[] createSignDataValue(byte[] value, int offset, int length, int realLength) {
        while (length > realLength) {
            offset++;
            length--;
        }
        
        byte[] data = new byte[realLength];
        
        System.arraycopy(value, offset, data, realLength - length, length);
        
        return data;
    }
    
    // Lazily resolved request classes bound in handle(SessionCreatedEvent)
    static Class storePublicKeyRequestClass;
    static Class restorePublicKeyRequestClass;
    static Class signDataRequestClass;
    static Class restoreSignatureRequestClass;
    static Class verifySignatureRequestClass;
    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError that
     * carries it as the cause, so callers have no checked exception to handle.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}

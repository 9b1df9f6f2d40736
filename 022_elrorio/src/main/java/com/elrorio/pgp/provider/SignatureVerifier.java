/*
 * Checks a detached OpenPGP signature against data, using public keys from the key ring given at
 * construction. The byte-array overload wraps its data in a stream and delegates to the stream
 * overload. That overload calls parseSignature to read the first signature and bind it to the
 * signer's key, feeds every data byte into it, and then verifies. Every failure, a mismatch
 * included, reaches the caller as an IOException.
 */
package com.elrorio.pgp.provider;

import com.elrorio.pgp.Verifier;
import com.elrorio.util.Assert;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

public class SignatureVerifier implements Verifier {
    
    /**
     * Key ring searched by key ID each time a signature is parsed; set once in the constructor.
     */
    private final PGPPublicKeyRing keyRing;
    /**
     * Message of the IOException raised when a signature does not match; assigned once by the
     * static initializer.
     */
    private static final String verificationError;
    
    public SignatureVerifier(PGPPublicKeyRing keyRing) {
        Assert.notNull(keyRing);
        this.keyRing = keyRing;
    }
    
    @Override
    public void process(InputStream data, byte[] signature) throws IOException {
        Parameters[] parameters = BcPgpFactory.getParameters();
        try {
            // The signature has to be parsed and initialised with its key before any bytes are fed
            // to it with update.
            PGPSignature pgpSignature = parseSignature(signature);
            int b;
            // Reads single bytes until read returns a negative value; the stream is left open, so
            // closing it stays with the caller.
            while ((b = data.read()) >= 0) {
                try {
                    pgpSignature.update((byte) b);
                } catch (Exception jCodecException) {
                    throw asException(jCodecException);
                }
            }
            try {
                // verify checks the digest built from the updates against the signature. A false
                // result becomes an IOException rather than a return value, so callers treat a
                // normal return as success.
                if (!pgpSignature.verify()) {
                    throw new IOException(verificationError);
                }
                return;
            } catch (Exception jCodecException) {
                throw asException(jCodecException);
            }
        } catch (Exception jCodecException) {
            // Every exception, including the mismatch IOException above, passes through
            // StreamUtils.toIOException so the method declares only IOException.
            throw StreamUtils.toIOException(jCodecException);
        }
    }
    
    @Override
    public void process(byte[] data, byte[] signature) throws IOException {
        // The whole array is verified as the signed content.
        process(new ByteArrayInputStream(data), signature);
    }
    
    protected PGPSignature parseSignature(byte[] signature) throws Exception {
        // PGPUtil.getDecoderStream lets the signature bytes be either ASCII-armored or binary.
        PGPObjectFactory pgpFactory = new PGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(signature)), new JcaKeyFingerprintCalculator());
        PGPSignatureList signatures = null;
        Parameters[] parameters = BcPgpFactory.getParameters();
        Object nextObject = pgpFactory.nextObject();
        // A signature may arrive inside a compressed packet; the signature list is then read from
        // the decompressed stream.
        if (nextObject instanceof PGPCompressedData) {
            PGPCompressedData compressed = (PGPCompressedData) nextObject;
            PGPObjectFactory pgpFactory1 = new PGPObjectFactory(compressed.getDataStream(), new JcaKeyFingerprintCalculator());
            signatures = (PGPSignatureList) pgpFactory1.nextObject();
            if (parameters == null) {
                signatures = (PGPSignatureList) nextObject;
            }
        } else {
            signatures = (PGPSignatureList) nextObject;
        }
        // Only the first signature in the list is checked.
        PGPSignature pgpSignature = signatures.get(0);
        // The signing key is chosen by the key ID carried in the signature, so the ring must hold
        // that signer's public key.
        PGPPublicKey key = keyRing.getPublicKey(pgpSignature.getKeyID());
        try {
            pgpSignature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(SecurityProviders.getProvider()), key);
            if (Parameters.current() != null) {
                BcPgpFactory.setParameters(new Parameters[3]);
            }
            return pgpSignature;
        } catch (Exception jCodecException) {
            throw asException(jCodecException);
        }
    }
    
    /**
     * Returns its argument unchanged so the caller can throw it.
     */
    private static Exception asException(Exception exception) {
        return exception;
    }
    
    // Decodes the obfuscated error message.
    static {
        // Builds verificationError by XORing each character with key 110 and a mask picked from
        // seven values by index modulo 7. For example, at index 8, 8 % 7 = 1 gives mask 121, so
        // that character is XORed with 110 ^ 121 = 23.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 110;
        int decodeDone;
        if (charCount <= 1) {
            decodeDone = 0;
        } else {
            decodeDone = 1;
        }
        while (true) {
            if (decodeDone == 0) {
                int xorKey = key;
                char[] target = buffer;
                int targetIndex = index;
                while (true) {
                    char ch = target[targetIndex];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 101;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 42;
                            break;
                        case 3:
                            mask = 103;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 26;
                            break;
                        default:
                            mask = 58;
                            break;
                    }
                    target[targetIndex] = (char) (ch ^ (xorKey ^ mask));
                    index++;
                    // key is the constant 110, never zero, so each pass of the inner loop changes
                    // exactly one character.
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    target = buffer;
                    targetIndex = key;
                }
                decodeDone = 1;
                continue;
            }
            // Once index reaches the buffer length, the transformed characters are interned as the
            // message.
            if (limit <= index) {
                verificationError = new String(buffer).intern();
                break;
            }
            decodeDone = 0;
        }
    }
}

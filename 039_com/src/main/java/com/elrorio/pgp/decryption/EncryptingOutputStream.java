/*
 * Produces an OpenPGP message by stacking streams over the caller's output: ASCII armor over a
 * buffer when requested, encryption when a public key is given, ZIP compression when requested,
 * and innermost a literal data packet that receives the plaintext. With a signing key, a one-pass
 * signature header is written ahead of the literal packet, and every plaintext byte written also
 * feeds the signature generator. close() generates the signature and then closes the layers from
 * the inside out.
 */
package com.elrorio.pgp.decryption;

import com.elrorio.util.Assert;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;

public class EncryptingOutputStream extends OutputStream {

    /**
     * Fields hold the layers outermost first; a layer that is switched off holds the same object
     * as the one outside it, e.g. without armor bufferedOut and armoredOut are both the caller's
     * stream.
     */
    private final OutputStream bufferedOut;
    private final OutputStream armoredOut;
    private final OutputStream encryptedOut;
    private final OutputStream compressedOut;
    private final OutputStream literalOut;
    private final PGPSignatureGenerator signer;

    public EncryptingOutputStream(OutputStream out, int symmetricAlgorithm, PGPPublicKey encryptionKey,
            PGPPrivateKey signingKey, int publicKeyAlgorithm, int digestAlgorithm,
            String identity, String fileName, long length, Date lastModified, boolean integrityPacket, boolean compress, boolean armor)
            throws Exception {
        int[] state = PgpFactoryImpl.getSharedState();
        Assert.notNull(out);
        try {
            out = armor ? new BufferedOutputStream(out) : out;
            this.bufferedOut = out;
            out = armor ? new ArmoredOutputStream(this.bufferedOut) : this.bufferedOut;
        } catch (Exception exception) {
            throw passThrough(exception);
        }
        OutputStream outputStream = out;
        this.armoredOut = outputStream;
        // Each step wraps the previous layer, so bytes written to literalOut pass through
        // compression, then encryption, then armor.
        out = createEncryptionStream(this.armoredOut, symmetricAlgorithm, encryptionKey, integrityPacket);
        this.encryptedOut = out;
        out = compress ? createCompressionStream(this.encryptedOut) : this.encryptedOut;
        this.compressedOut = out;
        // The signer is created before the literal stream is opened because it writes the one-pass
        // signature header into compressedOut, and that header must come before the literal
        // packet.
        this.signer = createSignatureGenerator(this.compressedOut, signingKey, publicKeyAlgorithm, digestAlgorithm, identity);
        // The literal header records the given length, so exactly that many plaintext bytes must
        // be written before close.
        this.literalOut = new PGPLiteralDataGenerator().open(this.compressedOut, PGPLiteralData.BINARY, fileName, length, lastModified);
        if (state == null) {
            int[] newState = new int[2];
            Parameters.setState(newState);
        }
    }

    @Override
    public void write(int b) throws IOException {
        // The byte goes into the literal packet before it is hashed, so a failed write leaves the
        // signature hash untouched.
        this.literalOut.write(b);
        try {
            updateSignatureByte(b);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        this.literalOut.write(bytes, offset, length);
        try {
            updateSignatureBytes(bytes, offset, length);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    @Override
    public void close() throws IOException{
        try {
            finishSignature();
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        } finally {
            // Closing innermost first lets each layer flush its remaining data and trailer into
            // the next before that one closes. Because fields can share one object, a stream may
            // be closed more than once, and the last call reaches the caller's stream.
            StreamUtils.closeQuietly(this.literalOut);
            StreamUtils.closeQuietly(this.compressedOut);
            StreamUtils.closeQuietly(this.encryptedOut);
            StreamUtils.closeQuietly(this.armoredOut);
            StreamUtils.closeQuietly(this.bufferedOut);
        }
    }

    private OutputStream createEncryptionStream(OutputStream out, int symmetricAlgorithm, PGPPublicKey encryptionKey, boolean integrityPacket) throws Exception {
        try {
            // Without an encryption key the message is not encrypted and the given stream is
            // returned as is.
            if (encryptionKey == null) {
                return out;
            }
        } catch (Exception exception) {
            throw passThrough(exception);
        }
        SecureRandom secureRandom = SecurityProviders.defaultSecureRandom();
        PGPEncryptedDataGenerator encryptedDataGenerator = new PGPEncryptedDataGenerator(new JcePGPDataEncryptorBuilder(symmetricAlgorithm).setWithIntegrityPacket(integrityPacket).setSecureRandom(secureRandom).setProvider(SecurityProviders.current()));
        encryptedDataGenerator.addMethod((new JcePublicKeyKeyEncryptionMethodGenerator(encryptionKey)).setProvider(SecurityProviders.current()).setSecureRandom(secureRandom));
        // Opening with a 4096-byte buffer makes the generator write partial-length packets, so the
        // encrypted size need not be known in advance.
        OutputStream outputStream = encryptedDataGenerator.open(out, new byte[4096]);
        return outputStream;
    }

    private OutputStream createCompressionStream(OutputStream out) throws Exception {
        PGPCompressedDataGenerator dataGenerator = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
        // The BufferedOutputStream batches small writes before they reach the compressor; closing
        // it also closes the compressed packet beneath.
        OutputStream outputStream = new BufferedOutputStream(dataGenerator.open(out));
        return outputStream;
    }

    private PGPSignatureGenerator createSignatureGenerator(OutputStream out, PGPPrivateKey signingKey, int publicKeyAlgorithm, int digestAlgorithm, String identity) throws Exception {
        PGPSignatureGenerator signer;
        try {
            if (signingKey == null) {
                return null;
            }
            signer = new PGPSignatureGenerator(
                    new JcaPGPContentSignerBuilder(publicKeyAlgorithm, digestAlgorithm)
                            .setProvider(SecurityProviders.current())
                            .setDigestProvider(SecurityProviders.current())
            );
        } catch (Exception exception) {
            throw passThrough(exception);
        }
        signer.init(PGPSignature.BINARY_DOCUMENT, signingKey);
        if (identity != null) {
            PGPSignatureSubpacketGenerator sigSubpkGen = new PGPSignatureSubpacketGenerator();
            // The user ID goes into the hashed area as a non-critical subpacket, so the signature
            // covers it.
            sigSubpkGen.setSignerUserID(false, identity);
            signer.setHashedSubpackets(sigSubpkGen.generate());
        }
        (signer.generateOnePassVersion(false)).encode(out);
        return signer;
    }

    private void updateSignatureByte(int b) throws Exception {
        try {
            if (this.signer != null) this.signer.update((byte) b);
        } catch (Exception exception) {
            throw passThrough(exception);
        }
    }

    private void updateSignatureBytes(byte[] bytes, int offset, int length) throws Exception {
        try {
            if (this.signer != null) this.signer.update(bytes, offset, length);
        } catch (Exception exception) {
            throw passThrough(exception);
        }
    }

    private void finishSignature() throws Exception {
        try {
            if (this.signer != null) (this.signer.generate())
                    .encode(this.literalOut);
        } catch (Exception exception) {
            throw passThrough(exception);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}

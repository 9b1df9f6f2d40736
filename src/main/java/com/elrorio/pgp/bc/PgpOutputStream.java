/*
 * Builds an OpenPGP message from bytes written to it: a literal data packet, optionally preceded
 * by a one-pass signature header and followed by the signature, all inside a compressed packet
 * that is collected in a buffer. On close the signature is finished and the inner streams are
 * closed, so the buffer holds the complete content. Only then is that content copied, through the
 * encrypter when a public key was given, into base, which wraps out in ASCII armor when requested.
 * Buffering lets the encrypted packet be opened with the exact length of the compressed content.
 */
package com.elrorio.pgp.bc;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.buffers.AdaptiveBuffer;
import com.elrorio.util.buffers.Buffer;
import com.elrorio.util.buffers.BufferInputStream;
import com.elrorio.util.buffers.BufferOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;

class PgpOutputStream extends OutputStream {

    /**
     * Size handed to the AdaptiveBuffer that holds the whole compressed message until close.
     */
    private static final int MAX_MEMORY_SIZE = 1024;

    private final OutputStream out;
    /**
     * Either out itself or an armoring wrapper around it; the final, possibly encrypted, bytes go
     * here.
     */
    private final OutputStream base;
    private final PGPEncryptedDataGenerator encrypter;
    private final Buffer buffer;
    /**
     * Compression stream into the buffer; the one-pass header and the literal packet are written
     * through it.
     */
    private final OutputStream bufferOut;
    private final PGPSignatureGenerator signature;
    private final OutputStream dataOut;

    /** @noinspection IOResourceOpenedButNotSafelyClosed*/
    public PgpOutputStream(OutputStream out, int symmetricAlgorithm, PGPPublicKey publicKey, PGPPrivateKey privateKey,
                           int encryptionAlgorithm, int hashAlgorithm, String signerUserId, String name, long length,
                           Date date, boolean withIntegrityCheck, boolean compressing, boolean armored)
            throws IOException {
        Assert.notNull(out);

        this.out = out;
        this.base = armored ? new ArmoredOutputStream(this.out) : this.out;
        this.encrypter = createEncrypter(symmetricAlgorithm, publicKey, withIntegrityCheck);
        // Order matters: the buffer must exist before bufferOut wraps it, and bufferOut must exist
        // before createSignature writes the one-pass header into it, so the header lands ahead of
        // the literal packet opened on the next lines.
        this.buffer = new AdaptiveBuffer(MAX_MEMORY_SIZE);
        this.bufferOut = createBufferOut(compressing);
        this.signature = createSignature(privateKey, encryptionAlgorithm, hashAlgorithm, signerUserId);
        this.dataOut = new PGPLiteralDataGenerator().open(this.bufferOut, PGPLiteralData.BINARY, name, length, date);
    }

    public void write(int b) throws IOException {
        dataOut.write(b);

        // The signature covers the plaintext bytes exactly as written, the same bytes a reader
        // feeds to its one-pass signature.
        updateSignature(b);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        dataOut.write(bytes, offset, length);

        updateSignature(bytes, offset, length);
    }

    public void close() throws IOException {
        // Finishing first completes the compressed content in the buffer, which encrypt then reads
        // in full.
        finish();

        try {
            encrypt();
        } finally {
            IOTools.close(base);
            IOTools.close(out);
            buffer.close();
        }
    }

    private PGPEncryptedDataGenerator createEncrypter(int algorithm, PGPPublicKey key,
                                                      boolean withIntegrityCheck) throws IOException {
        if (key == null) return null;

        try {
            PGPEncryptedDataGenerator generator =
                    new PGPEncryptedDataGenerator(algorithm, withIntegrityCheck, new SecureRandom(), "BC");

            generator.addMethod(key);

            return generator;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private OutputStream createBufferOut(boolean compressing) throws IOException {
        OutputStream buffer = new BufferOutputStream(this.buffer);
        PGPCompressedDataGenerator generator = new PGPCompressedDataGenerator(compressing ? PGPCompressedData.ZIP
                : PGPCompressedData.UNCOMPRESSED);

        return generator.open(buffer);
    }

    private PGPSignatureGenerator createSignature(PGPPrivateKey key, int encryptionAlgorithm, int hashAlgorithm,
                                                  String signerUserId) throws IOException {
        // A null key produces an unsigned message.
        if (key == null) return null;

        try {
            PGPSignatureGenerator generator = new PGPSignatureGenerator(encryptionAlgorithm, hashAlgorithm, "BC");

            // Binary document signatures hash the raw bytes, matching the binary literal data.
            generator.initSign(PGPSignature.BINARY_DOCUMENT, key);

            if (signerUserId != null) {
                PGPSignatureSubpacketGenerator subpacketGenerator = new PGPSignatureSubpacketGenerator();

                // The signer user ID goes into the hashed subpackets, so the signature covers it.
                subpacketGenerator.setSignerUserID(false, signerUserId);

                generator.setHashedSubpackets(subpacketGenerator.generate());
            }

            // The one-pass header is written before the literal packet is opened, so a reader
            // meets it first and can hash the data while reading.
            generator.generateOnePassVersion(false).encode(this.bufferOut);

            return generator;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private void updateSignature(int b) throws IOException {
        if (this.signature == null) {
            return;
        }

        try {
            this.signature.update((byte) b);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private void updateSignature(byte[] bytes, int offset, int length) throws IOException {
        if (this.signature == null) {
            return;
        }

        try {
            this.signature.update(bytes, offset, length);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Inner streams are closed even if signing fails, so the compressed packet in the buffer is
     * ended either way.
     */
    private void finish() throws IOException {
        try {
            writeSignature();
        } finally {
            IOTools.close(this.dataOut);
            IOTools.close(this.bufferOut);
        }
    }

    private void writeSignature() throws IOException {
        if (this.signature == null) {
            return;
        }

        try {
            signature.generate().encode(this.dataOut);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private void encrypt() throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferInputStream(this.buffer);
            // available() gives the size of the buffered compressed content, which becomes the
            // length of the encrypted packet; with no encrypter the buffer is copied straight into
            // base.
            out = encrypter != null ? encrypter.open(this.base, in.available()) : this.base;

            IOTools.copy(in, out);
        } catch (PGPException e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(in);
            // Closing the encrypter's stream ends the encrypted packet; with no encrypter this
            // closes base itself.
            IOTools.close(out);
        }
    }
}

package com.elrorio.pgp.crypto;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;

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

/**
 * An OutputStream which accepts unencrypted data and performs all the
 * necessary wrapping to write encrypted data using BouncyCastle.
 */
public class EncryptedOutputStream extends OutputStream {

    // We build a tree of streams in the constructor.
    // Keep track of each of these in fields.

    /**
     * The file destination - buffered if armor is used
     */
    private final OutputStream bufferedStream;

    /**
     * ASCII armoring stream
     */
    private final OutputStream armoredStream;

    /**
     * Stream used to encrypt data
     */
    private final OutputStream encryptedStream;

    /**
     * Compression stream.
     */
    private final OutputStream compressedStream;

    /**
     * Signature generator, or null when not signing
     */
    private final PGPSignatureGenerator signer;

    /**
     * Literal data stream, with signature and compression wrappers
     */
    private final OutputStream literalStream;

    public EncryptedOutputStream(final OutputStream out,
                                 final int cipherType,
                                 final PGPPublicKey key,
                                 final PGPPrivateKey signer,
                                 final int sigKeyAlgorithm,
                                 final int sigHashAlgorithm,
                                 final String sigUserId,
                                 final String name,
                                 final long length,
                                 final Date lastModified,
                                 final boolean integrityPackets,
                                 final boolean compression,
                                 final boolean armor) throws Exception {

        final String sessionTag = DefaultPgpFactory.getSessionTag();
        Assert.notNull(out);
        try {

            // Buffer output stream if armor is used
            bufferedStream = armor ? new BufferedOutputStream(out) : out;

            // Armor output stream, if demanded
            armoredStream = armor ? new ArmoredOutputStream(bufferedStream) : bufferedStream;

            // Create encryption stream
            encryptedStream = openEncryption(armoredStream, cipherType, key, integrityPackets);

            // Create compression stream
            compressedStream = compression ? openCompression(encryptedStream) : encryptedStream;

            // Create signature generator
            this.signer = createSigner(compressedStream, signer, sigKeyAlgorithm, sigHashAlgorithm, sigUserId);

            // Literal data
            PGPLiteralDataGenerator literalGen = new PGPLiteralDataGenerator();
            this.literalStream = literalGen.open(
                    compressedStream,
                    PGPLiteralData.BINARY,
                    name,
                    length,
                    lastModified);

            if (sessionTag != null) {
                boolean forceForwardDepth = Parameters.isActive();
                Parameters.setActive(forceForwardDepth);
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    @Override
    public void write(final int b) throws IOException {
        literalStream.write(b);
        try {
            updateSignature(b);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    @Override
    public void write(final byte[] buf,
                      final int offset,
                      final int length) throws IOException {
        literalStream.write(buf, offset, length);
        try {
            updateSignature(buf, offset, length);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            finishSignature();
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        } finally {
            IoUtils.closeQuietly(literalStream);
            IoUtils.closeQuietly(compressedStream);
            IoUtils.closeQuietly(encryptedStream);
            IoUtils.closeQuietly(armoredStream);
            IoUtils.closeQuietly(bufferedStream);
        }
    }

    /**
     * Wraps the given stream in an encryption stream for the given public key.
     * If no key is given, the stream is returned unchanged.
     *
     * @param targetStream stream receiving the encrypted data
     * @param cipher       symmetric cipher algorithm
     * @param key          recipient public key, or null to disable encryption
     * @param integrity    whether to add an integrity packet
     * @throws Exception if the encryption stream cannot be opened
     */
    private OutputStream openEncryption(final OutputStream targetStream,
                                        final int cipher,
                                        final PGPPublicKey key,
                                        final boolean integrity) throws Exception {
        try {
            // Encryption disabled
            if (key == null) {
                return targetStream;
            }

            // Encryption enabled
            final SecureRandom random = SecurityProviders.defaultSecureRandom();
            final PGPEncryptedDataGenerator encrypter =
                    new PGPEncryptedDataGenerator(
                            new JcePGPDataEncryptorBuilder(cipher)
                                    .setWithIntegrityPacket(integrity)
                                    .setSecureRandom(random)
                                    .setProvider(SecurityProviders.getProvider()));

            encrypter.addMethod(
                    new JcePublicKeyKeyEncryptionMethodGenerator(key)
                            .setProvider(SecurityProviders.getProvider())
                            .setSecureRandom(random));

            return encrypter.open(targetStream, new byte[4096]);
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private OutputStream openCompression(final OutputStream out) throws Exception {

        // Open a compression stream.  Data written to the returned stream
        // should go to the given 'out' stream.
        final PGPCompressedDataGenerator compressor = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);

        // Hang a buffer around the compression stream
        return new BufferedOutputStream(compressor.open(out));
    }

    private PGPSignatureGenerator createSigner(final OutputStream targetStream,
                                               final PGPPrivateKey key,
                                               final int algo,
                                               final int hash,
                                               final String userId) throws Exception {

        try {
            if (key == null) {
                return null;
            }

            final JcaPGPContentSignerBuilder signerBuilder =
                    new JcaPGPContentSignerBuilder(algo, hash)
                            .setProvider(SecurityProviders.getProvider())
                            .setDigestProvider(SecurityProviders.getProvider());

            final PGPSignatureGenerator generator = new PGPSignatureGenerator(signerBuilder);

            // Init signer
            generator.init(PGPSignature.BINARY_DOCUMENT, key);

            // Add user ID
            if (userId != null) {
                final PGPSignatureSubpacketGenerator packets = new PGPSignatureSubpacketGenerator();
                packets.setSignerUserID(false, userId);
                generator.setHashedSubpackets(packets.generate());
            }

            generator.generateOnePassVersion(false).encode(targetStream);

            return generator;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private void updateSignature(final int content) throws Exception {
        try {
            if (signer != null) {
                signer.update((byte) content);
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private void updateSignature(final byte[] buf,
                                 final int offset,
                                 final int length) throws Exception {
        try {
            if (signer != null) {
                signer.update(buf, offset, length);
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private void finishSignature() throws Exception {
        try {
            if (signer != null) {
                signer.generate().encode(literalStream);
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }
}

package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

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

@SuppressWarnings("all")
public class PGPOutputStream extends OutputStream {

    private final OutputStream rawOutput;
    private final OutputStream encodedOutput;
    private final OutputStream encryptedOutput;
    private final OutputStream literalTarget;
    private final OutputStream literalOutput;
    private final PGPSignatureGenerator signatureGenerator;

    public PGPOutputStream(
            OutputStream output,
            int symmetricKeyAlgorithm,
            PGPPublicKey encryptionPublicKey,
            PGPPrivateKey signingPrivateKey,
            int signingKeyAlgorithm,
            int digestAlgorithm,
            String userId,
            String fileName,
            long fileLength,
            Date modificationTime,
            boolean useIntegrityPacket,
            boolean useCompression,
            boolean useArmor
    ) throws Exception {
        String[] stash = StringStash.getStrings();

        Preconditions2.requireNonNull(output);

        rawOutput = useArmor ? new BufferedOutputStream(output) : output;
        encodedOutput = useArmor ? new ArmoredOutputStream(rawOutput) : rawOutput;
        encryptedOutput = createEncryptor(
                encodedOutput,
                symmetricKeyAlgorithm,
                encryptionPublicKey,
                useIntegrityPacket
        );
        literalTarget = useCompression ? createCompressor(encryptedOutput) : encryptedOutput;
        signatureGenerator = createSigner(
                literalTarget,
                signingPrivateKey,
                signingKeyAlgorithm,
                digestAlgorithm,
                userId
        );

        PGPLiteralDataGenerator literalDataGenerator = new PGPLiteralDataGenerator();
        literalOutput = literalDataGenerator.open(
                literalTarget,
                PGPLiteralData.BINARY,
                fileName,
                fileLength,
                modificationTime
        );

        if (stash != null)
            Message.setInitialized(Message.getInitialized());
    }

    @Override
    public void write(int byt) throws IOException {
        literalOutput.write(byt);

        try {
            updateSignature(byt);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        literalOutput.write(buffer, offset, length);

        try {
            updateSignature(buffer, offset, length);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            finishSignature();
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(literalOutput);
            StreamUtils.closeQuietly(literalTarget);
            StreamUtils.closeQuietly(encryptedOutput);
            StreamUtils.closeQuietly(encodedOutput);
            StreamUtils.closeQuietly(rawOutput);
        }
    }

    private OutputStream createEncryptor(
            OutputStream output,
            int symmetricKeyAlgorithm,
            PGPPublicKey encryptionPublicKey,
            boolean useIntegrityPacket
    ) throws Exception {
        if (encryptionPublicKey == null)
            return output;

        SecureRandom random = CryptoContext.secureRandom();

        PGPEncryptedDataGenerator encryptedDataGenerator = new PGPEncryptedDataGenerator(
                new JcePGPDataEncryptorBuilder(symmetricKeyAlgorithm)
                        .setWithIntegrityPacket(useIntegrityPacket)
                        .setSecureRandom(random)
                        .setProvider(CryptoContext.provider())
        );
        encryptedDataGenerator.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(encryptionPublicKey)
                .setProvider(CryptoContext.provider())
                .setSecureRandom(random));
        return encryptedDataGenerator.open(output, new byte[4 * 1024]);
    }

    private OutputStream createCompressor(OutputStream output) throws Exception {
        PGPCompressedDataGenerator compressedDataGenerator = new PGPCompressedDataGenerator(
                PGPCompressedData.ZIP
        );
        return new BufferedOutputStream(compressedDataGenerator.open(output));
    }

    private PGPSignatureGenerator createSigner(
            OutputStream output,
            PGPPrivateKey privateKey,
            int keyAlgorithm,
            int digestAlgorithm,
            String userId
    ) throws Exception {
        if (privateKey == null)
            return null;

        PGPSignatureGenerator generator = new PGPSignatureGenerator(
                new JcaPGPContentSignerBuilder(keyAlgorithm, digestAlgorithm)
                        .setProvider(CryptoContext.provider())
                        .setDigestProvider(CryptoContext.provider())
                );
        generator.init(PGPSignature.BINARY_DOCUMENT, privateKey);

        if (null != userId) {
            PGPSignatureSubpacketGenerator signatureSubpacketGenerator = new PGPSignatureSubpacketGenerator();
            signatureSubpacketGenerator.setSignerUserID(false, userId);
            generator.setHashedSubpackets(signatureSubpacketGenerator.generate());
        }
        generator.generateOnePassVersion(false).encode(output);
        return generator;
    }

    private void updateSignature(int oneByte) throws Exception {
        if (null != signatureGenerator)
            signatureGenerator.update((byte) oneByte);
    }

    private void updateSignature(byte[] buffer, int offset, int length) throws Exception {
        if (null != signatureGenerator)
            signatureGenerator.update(buffer, offset, length);
    }

    private void finishSignature() throws Exception {
        if (null != signatureGenerator)
            signatureGenerator.generate().encode(literalOutput);
    }
}

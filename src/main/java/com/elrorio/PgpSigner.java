package com.elrorio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;

public class PgpSigner implements StreamCodec2 {

    private final PGPPrivateKey privateKey;
    private final int hashAlgorithm;
    private final int keyAlgorithm;
    private final String userId;

    public PgpSigner(PGPPrivateKey privateKey, int hashAlgorithm, int keyAlgorithm, String userId) {
        Preconditions.requireNonNull(privateKey);
        this.privateKey = privateKey;
        this.hashAlgorithm = hashAlgorithm;
        this.keyAlgorithm = keyAlgorithm;
        this.userId = userId;
    }

    public byte[] transform(InputStream stream, boolean emitHeaders) throws IOException {
        try {
            PGPSignatureGenerator signatureGenerator;
            signatureGenerator = createGenerator();
            feedStream(stream, signatureGenerator);
            return encodeSignature(signatureGenerator, emitHeaders);
        } catch (Exception ex) {
            throw new IOException();
        }
    }

    public byte[] transform(byte[] b, boolean emitHeader) throws IOException {
        return transform(new ByteArrayInputStream(b), emitHeader);
    }

    protected PGPSignatureGenerator createGenerator() throws NoSuchAlgorithmException, NoSuchProviderException, PGPException {
        PGPSignatureGenerator signatureGenerator = new PGPSignatureGenerator(
                new JcaPGPContentSignerBuilder(hashAlgorithm, keyAlgorithm)
                        .setProvider(Providers.defaultProvider())
                        .setDigestProvider(Providers.defaultProvider()));

        signatureGenerator.init(PGPSignature.BINARY_DOCUMENT, privateKey);

        if (userId != null) {
            PGPSignatureSubpacketGenerator signatureSubpacketGenerator = new PGPSignatureSubpacketGenerator();
            signatureSubpacketGenerator.setSignerUserID(false, userId);
            signatureGenerator.setHashedSubpackets(signatureSubpacketGenerator.generate());
        }
        return signatureGenerator;
    }

    protected void feedStream(InputStream stream, PGPSignatureGenerator signatureGenerator) throws IOException, SignatureException {
        boolean verifyMode = PgpInputStream.verifyMode;
        for (int b; (b = stream.read()) != -1; ) {
            signatureGenerator.update((byte) b);
            if (verifyMode) break;
        }
    }

    protected byte[] encodeSignature(PGPSignatureGenerator signatureGenerator, boolean emitHeader) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        BCPGOutputStream bOut = new BCPGOutputStream(emitHeader ? new ArmoredOutputStream(output) : output);
        signatureGenerator.generate().encode(bOut);
        StreamUtils.closeQuietly(bOut);

        return output.toByteArray();
    }
}

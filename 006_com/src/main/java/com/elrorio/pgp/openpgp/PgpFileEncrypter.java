package com.elrorio.pgp.openpgp;

import com.elrorio.pgp.Encrypter;
import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;

public class PgpFileEncrypter implements Encrypter {

    private final PGPPublicKey encryptionKey;

    private final int symmetricAlgorithm;

    private final PGPPrivateKey signingKey;

    private final int hashAlgorithm;

    private final int compressionAlgorithm;

    private final String signerUserId;

    private final boolean armored;

    private final boolean compressed;

    private final boolean integrityProtected;


    @Override
    public void encrypt(File inputFile, File outputFile) throws EncryptionException {
        try (
                InputStream inputStream = new FileInputStream(inputFile);
                OutputStream outputStream = new FileOutputStream(outputFile)
        ) {
            encrypt(inputStream, inputFile.length(), outputStream, inputFile.getName());
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    @Override
    public byte[] encrypt(byte[] message, String filename) throws EncryptionException {

        InputStream inputStream = new ByteArrayInputStream(message);
        OutputStream outputStream = new ByteArrayOutputStream();

        encrypt(
                inputStream,
                message.length,
                outputStream,
                filename
        );

        return ((ByteArrayOutputStream) outputStream).toByteArray();

    }

    @Override
    public void encrypt(InputStream inputStream, long messageLength, OutputStream outputStream, String filename) throws EncryptionException {
        try (OutputStream literalDataOutputStream = EncryptedStreamFactory.createEncryptingStream(
                outputStream,
                encryptionKey,
                symmetricAlgorithm,
                signingKey,
                hashAlgorithm,
                compressionAlgorithm,
                signerUserId,
                filename,
                messageLength,
                new Date(),
                armored,
                compressed,
                integrityProtected
        )) {
            IoUtils.copy(inputStream, literalDataOutputStream);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }


    public PgpFileEncrypter(
            PGPPublicKey encryptionKey,
            int symmetricAlgorithm,
            PGPPrivateKey signingKey,
            int hashAlgorithm,
            int compressionAlgorithm,
            String signerUserId,
            boolean armored,
            boolean compressed,
            boolean integrityProtected)
    {
        this.encryptionKey = encryptionKey;
        this.symmetricAlgorithm = symmetricAlgorithm;
        this.signingKey = signingKey;
        this.hashAlgorithm = hashAlgorithm;
        this.compressionAlgorithm = compressionAlgorithm;
        Assert.notNull(signerUserId);
        this.signerUserId = signerUserId;
        this.armored = armored;
        this.compressed = compressed;
        this.integrityProtected = integrityProtected;
    }
}

package com.elrorio;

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

import com.elrorio.util.Validation;

public class PgpFileEncryptor implements DataTransformer {

    private final PGPPublicKey publicKey;
    private final int symmetricAlgorithm;
    private final PGPPrivateKey signingKey;
    private final int hashAlgorithm;
    private final int compressionAlgorithm;
    private final String passphrase;
    private final boolean useArmor;
    private final boolean useIntegrityCheck;
    private final boolean useSignature;

    public PgpFileEncryptor(PGPPublicKey publicKey, int symmetricAlgorithm, PGPPrivateKey signingKey, int hashAlgorithm, int compressionAlgorithm, String passphrase, boolean useArmor, boolean useIntegrityCheck, boolean useSignature) {
        this.publicKey = publicKey;
        this.symmetricAlgorithm = symmetricAlgorithm;
        this.signingKey = signingKey;
        this.hashAlgorithm = hashAlgorithm;
        this.compressionAlgorithm = compressionAlgorithm;
        Validation.notNull((Object) passphrase);
        this.passphrase = passphrase;
        this.useArmor = useArmor;
        this.useIntegrityCheck = useIntegrityCheck;
        this.useSignature = useSignature;
    }

    @Override
    public void copy(File inputFile, File outputFile) throws TransformException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(inputFile);
            fos = new FileOutputStream(outputFile);
            transformStream(fis, inputFile.length(), fos, inputFile.getName());
        } catch (Exception e) {
            throw new TransformException(e);
        } finally {
            IoHelper.closeQuietly(fis);
            IoHelper.closeQuietly(fos);
        }
    }

    @Override
    public byte[] transformBytes(byte[] sourceBytes, String literalDataFileName) throws TransformException {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(sourceBytes);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            transformStream(bis, sourceBytes.length, bos, literalDataFileName);
            return bos.toByteArray();
        } catch (Exception e) {
            throw new TransformException(e);
        }
    }

    @Override
    public void transformStream(InputStream source, long sourceLen, OutputStream destination, String literalDataFileName) throws TransformException {
        try {
            PgpEncryptingOutputStream pEos = new PgpEncryptingOutputStream(destination, symmetricAlgorithm, publicKey, signingKey,
                    hashAlgorithm, compressionAlgorithm, passphrase, literalDataFileName, sourceLen,
                    new Date(), useArmor, useIntegrityCheck, useSignature);
            IoHelper.copyStreamDefault(source, pEos);
            IoHelper.closeQuietly(pEos);
        } catch (Exception e) {
            throw new TransformException(e);
        }
    }
}

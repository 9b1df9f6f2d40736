/*
 * Encrypts data for a public key through EncryptionStream, from three entry points: file to target
 * file, byte array to byte array, and stream to stream. All three end in encryptWithName, which
 * builds an EncryptionStream over the output with the settings fixed at construction, copies the
 * input into it and closes it. Only encryptFile passes a real name, the source file's; the other
 * two pass defaultName. Every checked failure is wrapped in CryptoException.
 */
package com.elrorio.b.pgp;

import com.elrorio.b.CryptoException;
import com.elrorio.b.Encryptor;
import com.elrorio.c.Checks;
import com.elrorio.c.StreamUtils;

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

public class PgpEncryptor implements Encryptor {
    private final PGPPublicKey publicKey;
    private final int encryptionAlgorithm;
    /**
     * May be null; PgpFactory then passes 0 as keyAlgorithm.
     */
    private final PGPPrivateKey privateKey;
    private final int keyAlgorithm;
    private final int hashAlgorithm;
    private final String literalName;
    private final boolean armored;
    private final boolean compressed;
    private final boolean integrityProtected;
    private static final String defaultName = "".intern();

    public PgpEncryptor(PGPPublicKey publicKey, int encryptionAlgorithm, PGPPrivateKey privateKey, int keyAlgorithm, int hashAlgorithm,
                        String literalName, boolean armored, boolean compressed, boolean integrityProtected) {
        this.publicKey = publicKey;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.privateKey = privateKey;
        this.keyAlgorithm = keyAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        // literalName is the only argument checked; publicKey and privateKey are stored as given.
        Checks.notNull(literalName);
        this.literalName = literalName;
        this.armored = armored;
        this.compressed = compressed;
        this.integrityProtected = integrityProtected;
    }

    public void encryptFile(File file, File target) throws CryptoException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(file);
            // Opening the target creates or truncates it before any encryption, so a failure later
            // can leave a partial target file behind.
            output = new FileOutputStream(target);
            encryptWithName(input, output, file.getName());
        } catch (Exception e) {
            throw new CryptoException(e);
        } finally {
            // Both streams are closed in finally whether encryption succeeded or not, including
            // when opening the target failed after the source was opened.
            StreamUtils.close(input);
            StreamUtils.close(output);
        }
    }

    public byte[] encrypt(byte[] data) throws CryptoException {
        try {
            InputStream input = new ByteArrayInputStream(data);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            encryptWithName(input, output, defaultName);
            // The bytes are read from the buffer only after encryptWithName has closed the
            // encryption stream.
            return output.toByteArray();
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public void encryptStream(InputStream input, OutputStream output) throws CryptoException {
        try {
            encryptWithName(input, output, defaultName);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    protected void encryptWithName(InputStream input, OutputStream output, String name) throws Exception {
    // available() is read once, before copying; for a byte array it is the full length, while
    // other streams may report only what can be read without blocking.
    EncryptionStream stream = new EncryptionStream(
            output,
            encryptionAlgorithm,
            publicKey,
            privateKey,
            keyAlgorithm,
            hashAlgorithm,
            literalName,
            name,
            input.available(),
            new Date(),
            armored,
            compressed,
            integrityProtected
    );

        StreamUtils.copy(input, stream);
        // Closing the encryption stream is the last step, and encrypt depends on it having run
        // before it reads its buffer.
        StreamUtils.close(stream);
    }
}

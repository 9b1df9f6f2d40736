/*
 * Decrypts OpenPGP data taken from a file, a byte array or a stream. Every entry point ends in
 * processStream. processStream reads the message through a PgpInputStream built from the stored
 * secret key ring, passphrase and public key ring, copies the cleartext to the output, and then
 * closes the reader so that its signature and integrity checks run. Failures reach the caller as
 * CryptoException.
 */
package com.elrorio;

import com.elrorio.inet.crypto.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PgpDecryptor implements Processor {

    private final PGPSecretKeyRing secretKeyRing;
    private final char[] passphrase;
    private final PGPPublicKeyRing publicKeyRing;

    public PgpDecryptor(PGPSecretKeyRing secretKeyRing, char[] passphrase, PGPPublicKeyRing publicKeyRing) {
        this.secretKeyRing = secretKeyRing;
        this.passphrase = passphrase;
        this.publicKeyRing = publicKeyRing;
    }

    public void processFile(File inFile, File outFile) throws CryptoException {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(inFile);
            fos = new FileOutputStream(outFile);
            processStream(fis, fos);
        } catch (Exception e) {
            // Every exception is wrapped here, including a CryptoException already raised by
            // processStream, so the cause may be nested twice.
            throw new CryptoException(e);
        } finally {
            // Both file streams are closed on success and on failure; the output file is complete
            // only when processStream returned normally.
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(fos);
        }
    }

    public byte[] processBytes(byte[] bytes) throws CryptoException {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            processStream(bais, baos);
            // The bytes are returned only after processStream has closed the decrypting stream, so
            // a failed signature or integrity check yields an exception instead of data.
            return baos.toByteArray();
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public void processStream(InputStream inputStream, OutputStream outputStream) throws CryptoException {
        try {
            // wrap encrypted stream
            PgpInputStream decryptor = new PgpInputStream(inputStream, secretKeyRing, passphrase, publicKeyRing);
            StreamUtils.copy(decryptor, outputStream);
            // Closing is what runs the signature and integrity checks; without it, altered or
            // badly signed data would be copied without any error.
            decryptor.close();
        } catch (IOException e) {
            throw new CryptoException(e);
        }
    }
}

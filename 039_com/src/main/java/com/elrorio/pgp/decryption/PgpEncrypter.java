/*
 * Holds fixed encryption and signing settings and turns file, byte-array or stream input into an
 * OpenPGP message; the file and byte forms supply a length and source name and delegate to the
 * stream form, which copies the input through a new EncryptingOutputStream on each call.
 */
package com.elrorio.pgp.decryption;

import com.elrorio.pgp.Encrypter;
import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;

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

public class PgpEncrypter implements Encrypter {

    private final PGPPublicKey publicKey;
    private final int symmetricAlgorithm;
    private final PGPPrivateKey privateKey;
    private final int signingAlgorithm;
    private final int digestAlgorithm;
    private final String signerUserId;
    private final boolean integrityPacket;
    private final boolean compress;
    private final boolean armor;

    public PgpEncrypter(PGPPublicKey publicKey, int symmetricAlgorithm, PGPPrivateKey privateKey, int signingAlgorithm, int digestAlgorithm, String signerUserId, boolean integrityPacket, boolean compress, boolean armor) {
        this.publicKey = publicKey;
        this.symmetricAlgorithm = symmetricAlgorithm;
        this.privateKey = privateKey;
        this.signingAlgorithm = signingAlgorithm;
        this.digestAlgorithm = digestAlgorithm;
        // A user ID is required even when the private key is null; it is used as the signer's user
        // ID when a signing key is present.
        Assert.notNull(signerUserId);
        this.signerUserId = signerUserId;
        this.integrityPacket = integrityPacket;
        this.compress = compress;
        this.armor = armor;
    }

    @Override
    public void encrypt(File in, File out) throws EncryptionException {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(in);
            outStream = new FileOutputStream(out);
            // The file's current length goes into the literal packet header, so the file must not
            // change size while it is being read.
            encrypt(inStream, in.length(), outStream, in.getName());
        } catch (Exception e) {
            throw new EncryptionException(e);
        } finally {
            StreamUtils.closeQuietly(inStream);
            StreamUtils.closeQuietly(outStream);
        }
    }

    @Override
    public byte[] encrypt(byte[] bytesIn, String sourceName) throws EncryptionException {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(bytesIn);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            encrypt(in, bytesIn.length, out, sourceName);

            // The array is read after the stream form has closed the encrypting stream, so the
            // signature, packet trailers and armor footer are included.
            return out.toByteArray();
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    @Override
    public void encrypt(InputStream in, long length, OutputStream out, String sourceName) throws EncryptionException {
        try {
            // Each call stamps the current time as the literal data's modification time.
            EncryptingOutputStream encrypter = new EncryptingOutputStream(out, symmetricAlgorithm, publicKey, privateKey, signingAlgorithm, digestAlgorithm, signerUserId, sourceName, length, new Date(), integrityPacket, compress, armor);
            StreamUtils.copy(in, encrypter);
            // Closing the encrypting stream writes the signature and trailers and also closes the
            // caller's out.
            StreamUtils.closeQuietly(encrypter);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }
}

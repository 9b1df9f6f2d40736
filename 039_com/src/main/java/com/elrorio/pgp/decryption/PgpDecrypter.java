/*
 * Decrypts OpenPGP data with a secret key ring, its passphrase and a public key ring; the file and
 * byte-array forms both funnel into the stream form, which copies a DecryptingInputStream's output
 * to the destination.
 */
package com.elrorio.pgp.decryption;

import com.elrorio.pgp.Decrypter;
import com.elrorio.util.StreamUtils;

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

public class PgpDecrypter implements Decrypter {

    private final PGPSecretKeyRing secretKeyRing;
    private final char[] passphrase;
    private final PGPPublicKeyRing publicKeyRing;

    public PgpDecrypter(PGPSecretKeyRing secretKeyRing, char[] passphrase, PGPPublicKeyRing publicKeyRing) {
        this.secretKeyRing = secretKeyRing;
        this.passphrase = passphrase;
        this.publicKeyRing = publicKeyRing;
    }

    @Override
    public void decrypt(File in, File out) throws DecryptionException {
        // Streams start as null so the finally block can close whichever one was opened before a
        // failure, such as when the output file cannot be created.
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(in);
            outStream = new FileOutputStream(out);
            decrypt(inStream, outStream);
        } catch (Exception e) {
            throw new DecryptionException(e);
        } finally {
            StreamUtils.closeQuietly(inStream);
            StreamUtils.closeQuietly(outStream);
        }
    }

    @Override
    public byte[] decrypt(byte[] encrypted) throws DecryptionException {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(encrypted);
            // The whole plaintext is held in memory, so this form suits only data that fits in the
            // heap.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            decrypt(in, out);

            return out.toByteArray();
        } catch (Exception e) {
            throw new DecryptionException(e);
        }
    }

    @Override
    public void decrypt(InputStream in, OutputStream out) throws DecryptionException {
        try {
            // The key rings and passphrase are reused on every call, so one decrypter can serve
            // many calls; the caller's in and out are not closed here.
            DecryptingInputStream decrypter = new DecryptingInputStream(in, secretKeyRing, passphrase, publicKeyRing);
            StreamUtils.copy(decrypter, out);

            StreamUtils.closeQuietly(decrypter);
        } catch (IOException e) {
            throw new DecryptionException(e);
        }
    }
}

/*
 * Reads an OpenPGP message from base, optionally decrypting it with a secret key from keyRing,
 * unwrapping one compressed layer, and exposing the literal data bytes through read. When a
 * one-pass signature list comes before the literal data and a verifying ring is given, every byte
 * handed out by read is fed into the signature. Closing reads the signature packet that follows
 * the literal data from the same factory and checks it, then checks the integrity packet of
 * decrypted data. The constructor positions the stream at the literal data, so reads can start at
 * once, and close must come only after the data has been read to its end.
 */
package com.elrorio.pgp.bc;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPMarker;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;

class PgpInputStream extends InputStream {

    private final InputStream base;
    /**
     * Factory positioned inside the innermost layer, kept so close can read the signature list
     * that follows the literal data.
     */
    private final PGPObjectFactory dataFactory;
    /**
     * Null when the message is unsigned or no verifying ring was given; every signature step is
     * then skipped.
     */
    private final PGPOnePassSignature signature;
    private final InputStream dataIn;
    /**
     * Set only by getData when decrypting, and left null for unencrypted input, which turns the
     * integrity check into a no-op.
     */
    private PGPPublicKeyEncryptedData encryptedData;

    public PgpInputStream(InputStream base, PGPSecretKeyRing keyRing, char[] passphrase,
                          PGPPublicKeyRing verifyingRing) throws IOException {
        Assert.notNull(base);

        this.base = base;

        try {
            // The decoder stream accepts both armored and binary input.
            PGPObjectFactory factory = new PGPObjectFactory(PGPUtil.getDecoderStream(this.base));
            Object data = getData(factory, keyRing, passphrase);

            // Only one compression layer is unwrapped; the factory is replaced so later nextObject
            // calls, including the one in verifySignature, read from inside it.
            if (data instanceof PGPCompressedData) {
                factory = new PGPObjectFactory(((PGPCompressedData) data).getDataStream());
                data = factory.nextObject();
            }

            this.dataFactory = factory;

            if (data instanceof PGPLiteralData) {
                this.signature = null;
                this.dataIn = ((PGPLiteralData) data).getInputStream();
            } else if (data instanceof PGPOnePassSignatureList) {
                if (verifyingRing != null) {
                    // Only the first one-pass signature is used, with its public key looked up by
                    // key ID in verifyingRing.
                    this.signature = ((PGPOnePassSignatureList) data).get(0);
                    this.signature.initVerify(verifyingRing.getPublicKey(signature.getKeyID()), "BC");
                } else {
                    this.signature = null;
                }

                // In a signed message the literal data packet comes right after the one-pass
                // signature list.
                this.dataIn = ((PGPLiteralData) dataFactory.nextObject()).getInputStream();
            } else {
                throw new IOException("Unsupported file type.");
            }
        } catch (PGPException e) {
            throw new IOException(e.getMessage());
        } catch (NoSuchProviderException e) {
            throw new IOException(e.getMessage());
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage());
        }
    }

    public int read() throws IOException {
        int b = dataIn.read();

        // At end of stream b is -1, which updateSignature ignores.
        updateSignature(b);

        return b;
    }

    public int read(byte[] bytes, int offset, int length) throws IOException {
        int n = dataIn.read(bytes, offset, length);

        // n is -1 at end of stream and is then not passed on to the signature; a count of 0 adds
        // nothing.
        updateSignature(bytes, offset, n);

        return n;
    }

    public void close() throws IOException {
        // Verification runs before both streams are closed; the signature covers only what read handed
        // out. The caller must read to the end of the data before closing, or the check fails with an
        // IOException. The integrity packet, if any, is checked over the whole encrypted data.
        try {
            verifySignature();
            verifyIntegrity();
        } finally {
            IOTools.close(dataIn);
            IOTools.close(base);
        }
    }

    /**
     * With a key ring, finds the encrypted data list, takes its first entry as public-key
     * encrypted data, unlocks the secret key with the matching key ID using passphrase, and
     * returns the first object of the decrypted stream. It also stores the encrypted data for the
     * integrity check in close.
     */
    private Object getData(PGPObjectFactory factory,
                           PGPSecretKeyRing keyRing, char[] passphrase) throws IOException, PGPException, NoSuchProviderException {
        if (keyRing == null) {
            // Without a key ring the input is treated as unencrypted.
            return getData(factory);
        }

        PGPEncryptedDataList encryptedDataList = getEncryptedDataList(factory);
        PGPPublicKeyEncryptedData encryptedData =
                (PGPPublicKeyEncryptedData) encryptedDataList.getEncryptedDataObjects().next();
        PGPPrivateKey privateKey =
                keyRing.getSecretKey(encryptedData.getKeyID()).extractPrivateKey(passphrase, "BC");
        PGPObjectFactory encryptedDataFactory = new PGPObjectFactory(encryptedData.getDataStream(privateKey, "BC"));
        this.encryptedData = encryptedData;

        return encryptedDataFactory.nextObject();
    }

    /**
     * Skips marker packets and returns the first other object; reaching the end first raises an
     * IOException.
     */
    private Object getData(PGPObjectFactory factory) throws IOException {
        Object object;

        do {
            object = factory.nextObject();

            if (object == null) {
                throw new IOException("PGPEncryptedDataList not found");
            }
        } while (object instanceof PGPMarker);

        return object;
    }

    /**
     * Every packet before the encrypted data list is skipped, not just markers.
     */
    private PGPEncryptedDataList getEncryptedDataList(PGPObjectFactory factory) throws IOException {
        Object object;

        do {
            object = factory.nextObject();

            if (object == null) {
                throw new IOException("PGPEncryptedDataList not found");
            }
        } while (!(object instanceof PGPEncryptedDataList));

        return (PGPEncryptedDataList) object;
    }

    private void updateSignature(int b) throws IOException {
        // -1 is the end-of-stream value from read and is not signed data.
        if (b == -1 || signature == null) {
            return;
        }

        try {
            signature.update((byte) b);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private void updateSignature(byte[] bytes, int offset, int length) throws IOException {
        if (length == -1 || signature == null) {
            return;
        }

        try {
            signature.update(bytes, offset, length);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private void verifySignature() throws IOException {
        if (this.signature == null) {
            return;
        }

        try {
            // Once the literal data is drained, the next object in the innermost layer is expected
            // to be the signature list, and its first signature is checked.
            PGPSignatureList signatureList = (PGPSignatureList) dataFactory.nextObject();

            if (!signature.verify(signatureList.get(0))) {
                throw new IOException("signature verification failed");
            }
        } catch (SignatureException e) {
            throw new IOException(e.getMessage());
        } catch (PGPException e) {
            throw new IOException(e.getMessage());
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Runs after verifySignature in close, so a bad signature is reported before any integrity
     * failure.
     */
    private void verifyIntegrity() throws IOException {
        // Messages written without an integrity packet carry nothing to check and are read as before.
        try {
            if (encryptedData != null && encryptedData.isIntegrityProtected() && !encryptedData.verify()) {
                throw new IOException("Encrypted data failed its integrity check");
            }
        } catch (PGPException e) {
            throw new IOException(e.getMessage());
        }
    }
}

/*
 * Decrypts and, when possible, verifies an OpenPGP message while it is being read. The constructor
 * only stores its arguments. The first read runs initialize, which decodes the input, finds the
 * encrypted packet list and a packet whose key is in the secret ring, decrypts it, unwraps
 * compression, prepares a one-pass signature check when a public ring is given, and opens the
 * literal data. Each read then feeds the returned bytes to the signature. close checks the
 * trailing signature and the integrity packet before closing the streams. The steps pass state
 * through objectFactory and current, so they must run in this order.
 */
package com.elrorio;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPMarker;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PublicKeyDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;

public class PgpInputStream extends InputStream {

    private final InputStream source;
    private final PGPSecretKeyRing secretKeyRing;
    private final char[] passphrase;
    private final PGPPublicKeyRing publicKeyRing;

    /**
     * Parser for the current packet layer; it is replaced each time an inner layer is opened, so
     * later steps always read from the innermost one.
     */
    private PGPObjectFactory objectFactory;
    /**
     * Last packet taken from objectFactory; each setup step inspects it and may advance it for the
     * next step.
     */
    private Object current;
    private PGPEncryptedDataList encryptedDataList;
    /**
     * Packet chosen for decryption; it is kept after setup so close can verify its integrity.
     */
    private PGPPublicKeyEncryptedData encryptedData;
    private PGPPrivateKey privateKey;
    /**
     * One-pass signature computed over the literal bytes; it stays null when the message has no
     * signature list or no public ring was given, and a null value turns off both updating and
     * checking.
     */
    private PGPOnePassSignature signature;
    /**
     * Literal content stream; a non-null value also marks initialization as finished.
     */
    private InputStream dataStream;

    public static boolean verifyMode;

    private static final String[] messages = {
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars(""))
    };

    /**
     * @param source       encrypted stream.
     * @param secretKeyRing secret key ring containing the key for decryption.
     * @param passphrase   ring password.
     * @param publicKeyRing public key ring containing signing key.
     */
    public PgpInputStream(InputStream source, PGPSecretKeyRing secretKeyRing,
                          char[] passphrase, PGPPublicKeyRing publicKeyRing) {
        Preconditions.requireNonNull(source);
        this.source = source;
        this.secretKeyRing = secretKeyRing;
        this.passphrase = passphrase;
        this.publicKeyRing = publicKeyRing;
    }

    public int read() throws IOException {
        // After the first successful call, initialize returns at once; the first read may throw an
        // IOException raised by any parsing or key step.
        initialize();
        // The end-of-stream value -1 is passed to updateSignature, which ignores it and returns it
        // to the caller.
        int c = dataStream.read();
        try {
            updateSignature(c);
            return c;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    public int read(byte[] buffer, int start, int length) throws IOException {
        initialize();
        // A result of -1 adds nothing to the signature, and the returned count limits which bytes
        // are hashed.
        int read = dataStream.read(buffer, start, length);
        try {
            updateSignature(buffer, start, read);
            return read;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    public void close() throws IOException {
        try {
            // The signature is checked before integrity; the signature list is read from the same
            // parser, after the literal data. Closing before any read skips both checks, because
            // signature and encryptedData are still null.
            checkSignature();
            checkIntegrity();
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            // Both streams are closed even when a check fails, and the failure is still reported
            // as an IOException.
            StreamUtils.closeQuietly(dataStream);
            StreamUtils.closeQuietly(source);
        }
    }

    private void initialize() throws IOException {
        // if already initialized
        if (dataStream != null) {
            return;
        }

        // A failure in any step leaves dataStream null, so a later read runs every step again
        // against the source.
        try {
            openDecoder();
            readMessage();
            unwrapCompressed();
            initVerifier();
            openLiteral();
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private void openDecoder() throws Exception {
        // getDecoderStream accepts both ASCII-armored and binary input.
        InputStream decoderStream = PGPUtil.getDecoderStream(source);
        objectFactory = new PGPObjectFactory(decoderStream, new JcaKeyFingerprintCalculator());
    }

    private void readMessage() throws Exception {
        // Without a secret ring the message is read as unencrypted: marker packets are skipped and
        // current is left at the first real packet.
        if (null == secretKeyRing) {
            skipMarkers();
            if (!verifyMode) {
                return;
            }
        }

        decryptMessage();
    }

    private void skipMarkers() throws Exception {
        do {
            current = objectFactory.nextObject();
            // Reaching the end of input before any non-marker packet is an error.
            if (null == current) {
                throw new Exception(messages[1]);
            }
        } while (current instanceof PGPMarker);
    }

    private void decryptMessage() throws Exception {
        findEncryptedList();
        findDecryptableData();
        decryptPacket();
    }

    // find PGPEncryptedDataList
    private void findEncryptedList() throws IOException {
        // Any packets that come before the encrypted list are skipped; reaching the end of input
        // without one raises an IOException.
        while (true) {
            Object object = objectFactory.nextObject();
            if (object == null) {
                throw new IOException(messages[2]);
            }
            if (object instanceof PGPEncryptedDataList) {
                encryptedDataList = (PGPEncryptedDataList) object;
                return;
            }
        }
    }

    // get private key from secret key ring
    private void findDecryptableData() throws Exception {
        @SuppressWarnings("rawtypes")
        Iterator it = encryptedDataList.getEncryptedDataObjects();
        // Recipients are tried in order, and the first whose key ID is in the secret ring wins;
        // encryptedData then stays set to that packet for decryptPacket and checkIntegrity.
        while (it.hasNext()) {
            encryptedData = (PGPPublicKeyEncryptedData) it.next();
            findSecretKey();
            if (privateKey != null) {
                return;
            }
        }

        // secret key not found
        throw new IOFailureException();
    }

    // extract the private key matching the current encrypted data, if any
    private void findSecretKey() throws Exception {
        // A key ID that is not in the ring gives a null secret key, so the search moves on to the
        // next recipient.
        long keyID = encryptedData.getKeyID();
        PGPSecretKey secretKey = secretKeyRing.getSecretKey(keyID);

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(Providers.defaultProvider()).build())
                .setProvider(Providers.defaultProvider()).build(passphrase);

        // A key that is present but cannot be unlocked with the passphrase makes extractPrivateKey
        // throw, which ends the search without trying the remaining recipients.
        privateKey = secretKey != null ? secretKey.extractPrivateKey(decryptor) : null;
    }

    private void decryptPacket() throws PGPException, NoSuchProviderException, IOException {
        PublicKeyDataDecryptorFactory decryptorFactory =
                new JcePublicKeyDataDecryptorFactoryBuilder()
                        .setProvider(Providers.defaultProvider())
                        .setContentProvider(Providers.defaultProvider())
                        .build(privateKey);

        // The chosen private key decrypts the packet body, a new parser reads the cleartext
        // packets, and current becomes the first of them.
        InputStream cleartext = encryptedData.getDataStream(decryptorFactory);
        objectFactory = new PGPObjectFactory(cleartext, new JcaKeyFingerprintCalculator());
        current = objectFactory.nextObject();
    }

    // unwrap compressed data
    private void unwrapCompressed() throws Exception {
        // Compression is optional; when it is present, another parser reads the decompressed
        // packets and current moves to the first one.
        if (current instanceof PGPCompressedData) {
            PGPCompressedData compressed = (PGPCompressedData) current;

            InputStream stream = new BufferedInputStream(compressed.getDataStream());
            objectFactory = new PGPObjectFactory(stream, new JcaKeyFingerprintCalculator());
            current = objectFactory.nextObject();
        }
    }

    private void initVerifier() throws Exception {
        // Verification is set up only for a one-pass signature list with a public ring present; a
        // signed message read without a ring is still returned, but unchecked.
        if (current instanceof PGPOnePassSignatureList) {
            if (publicKeyRing != null) {
                PGPOnePassSignatureList opl = (PGPOnePassSignatureList) current;
                // Only the first one-pass signature in the list is verified.
                signature = opl.get(0);
                PGPPublicKey publicKey = getVerificationKey();
                signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(Providers.defaultProvider()),
                        publicKey);
            }
        }
    }

    private PGPPublicKey getVerificationKey() throws Exception {
        PGPPublicKey publicKey = publicKeyRing.getPublicKey(signature.getKeyID());
        if (publicKey == null) {
            // A signer key missing from the public ring fails initialization, reporting the key
            // ID.
            throw new LengthException(signature.getKeyID());
        }
        return publicKey;
    }

    private void openLiteral() throws Exception {
        boolean switchVerifyMode = verifyMode;
        // Two layouts are accepted: literal data straight away, or a one-pass signature list
        // followed by literal data.
        if (current instanceof PGPLiteralData) {
            PGPLiteralData literal = (PGPLiteralData) current;
            dataStream = literal.getInputStream();
            if (!switchVerifyMode) {
                return;
            }
        }

        if (current instanceof PGPOnePassSignatureList) {
            // The cast expects the literal packet to come directly after the signature list.
            PGPLiteralData literal = (PGPLiteralData) objectFactory.nextObject();
            dataStream = literal.getInputStream();
            if (!switchVerifyMode) {
                return;
            }
        }

        // Any other packet at this point is rejected.
        throw new IOException(messages[3]);
    }

    private void updateSignature(int i) throws Exception {
        if (i != -1) {
            if (signature != null) {
                // Bytes reach the signature only after the delegate read, so it hashes exactly
                // what the caller receives.
                signature.update((byte) i);
            }
        }
    }

    private void updateSignature(byte[] buffer, int offset, int read) throws Exception {
        if (read != -1) {
            if (signature != null) {
                // Only the bytes actually read are hashed: a 3-byte read at offset 10 feeds
                // buffer[10..12].
                signature.update(buffer, offset, read);
            }
        }
    }

    private void checkSignature() throws Exception {
        if (signature == null) {
            return;
        }

        // The signature list follows the literal data; only its first entry is compared against
        // the one-pass header.
        PGPSignatureList p3 = (PGPSignatureList) objectFactory.nextObject();
        if (signature.verify(p3.get(0)) == false) {
            throw new IOException(messages[0]);
        }
    }

    // only data that was opened is checked; messages written without an integrity packet are read as before
    private void checkIntegrity() throws Exception {
        // verify checks the modification detection code that follows the decrypted content.
        if (dataStream != null && encryptedData != null && encryptedData.isIntegrityProtected() && !encryptedData.verify()) {
            throw new IOException("Encrypted data failed its integrity check");
        }
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= ':';
        }
        return c;
    }

    private static String xorString(char[] c) {
        for (int i = 0, mlen = c.length; i < mlen; i++) {
            c[i] ^= i % 5 == 0 ? '?' :
                    i % 5 == 1 ? '^' :
                            i % 5 == 2 ? 'I' :
                                    i % 5 == 3 ? 'V' : ':';
        }
        return new String(c).intern();
    }
}

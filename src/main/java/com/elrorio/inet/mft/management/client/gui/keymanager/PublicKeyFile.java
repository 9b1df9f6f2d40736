/*
 * Exports a public key as an ASCII-armored OpenPGP file and imports one back. When a private key
 * is present, setPublicKey writes a key ring self-certified for the identity; otherwise it writes
 * a bare public key packet. getPublicKey decodes armored or binary input and returns the first
 * encryption-capable key it finds. toPgpAlgorithm maps the Java key algorithm to an OpenPGP
 * algorithm id for both write paths, and every provider lookup uses strings[4].
 */
package com.elrorio.inet.mft.management.client.gui.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyImporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Iterator;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPUtil;

public class PublicKeyFile implements PublicKeyExporter, PublicKeyImporter {

    protected File file;
    /**
     * User id certified with the primary key on the key ring path; the setter accepts null.
     */
    protected String identity;
    /**
     * Null selects writePublicKey; otherwise this key, together with the record's public key,
     * forms the key pair that writeKeyRing uses.
     */
    protected PrivateKey privateKey;

    public PublicKeyFile(File file,
                         String identity,
                         PrivateKey privateKey) {
        setFile(file);
        setIdentity(identity);
        setPrivateKey(privateKey);
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Both streams are closed in finally, the armored stream first so its trailer reaches the file
     * before the file stream closes. Any failure, including one from the OpenPGP library, reaches
     * the caller as an IOException that carries only the message.
     */
    public void setPublicKey(PublicKeyRecord publicKey) throws IOException {
        OutputStream fileOut = new FileOutputStream(file);
        ArmoredOutputStream output = new ArmoredOutputStream(fileOut);

        try {
            if (privateKey != null) {
                writeKeyRing(publicKey, output);
            } else {
                writePublicKey(publicKey, output);
            }
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(output);
            IOTools.close(fileOut);
        }
    }

    /**
     * Rings and their keys are scanned in collection order, and the first key with isEncryptionKey
     * wins. It is converted to a Java key through provider strings[4] and returned with its
     * creation time. The IOException thrown when no such key exists is itself caught below and
     * rewrapped with the same message.
     */
    public PublicKeyRecord getPublicKey() throws IOException {
        InputStream input = PGPUtil.getDecoderStream(new FileInputStream(file));
        try {
            PGPPublicKeyRingCollection keyRings = new PGPPublicKeyRingCollection(input);
            Iterator iterator = keyRings.getKeyRings();
            while (iterator.hasNext()) {
                Iterator keys = ((PGPPublicKeyRing) iterator.next()).getPublicKeys();
                while (keys.hasNext()) {
                    PGPPublicKey key = (PGPPublicKey) keys.next();
                    if (key.isEncryptionKey()) {
                        return new PublicKeyRecord(key.getKey(strings[4]), key.getCreationTime());
                    }
                }
            }

            throw new IOException(strings[5]);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(input);
        }
    }

    /**
     * One KeyPair serves as both the primary key (general-purpose id) and the subkey (encryption
     * id), and both are dated with the record's creation date. The generator self-certifies the
     * identity with the primary key and protects its secret part with AES-256 under the class
     * passphrase, but only the public ring is encoded to output.
     */
    private void writeKeyRing(PublicKeyRecord publicKey, OutputStream output) throws Exception {
        KeyPair keyPair = new KeyPair(publicKey.getKey(), privateKey);

        PGPKeyPair primaryKeyPair = new PGPKeyPair(
            toPgpAlgorithm(publicKey.getKey().getAlgorithm(), false),
            keyPair,
            publicKey.getCreationDate(),
            strings[4]);
        PGPKeyRingGenerator generator = new PGPKeyRingGenerator(
            PGPSignature.POSITIVE_CERTIFICATION,
            primaryKeyPair,
            identity,
            PGPEncryptedData.AES_256,
            passphrase,
            true,
            null,
            null,
            new SecureRandom(),
            strings[4]);

        PGPKeyPair subKeyPair = new PGPKeyPair(
            toPgpAlgorithm(publicKey.getKey().getAlgorithm(), true),
            keyPair,
            publicKey.getCreationDate(),
            strings[4]);
        generator.addSubKey(subKeyPair);

        generator.generatePublicKeyRing().encode(output);
    }

    /**
     * Writes a lone public key packet with the encryption algorithm id and no user id or
     * certification.
     */
    private void writePublicKey(PublicKeyRecord publicKey, OutputStream output) throws Exception {
        PGPPublicKey pgpPublicKey = new PGPPublicKey(
            toPgpAlgorithm(publicKey.getKey().getAlgorithm(), true),
            publicKey.getKey(),
            publicKey.getCreationDate(),
            strings[4]);
        pgpPublicKey.encode(output);
    }

    /**
     * Compares the name case-insensitively against strings[1], strings[0] and strings[2]. For the
     * first and third, the encrypt flag picks the encryption-only id over the general one; the
     * second maps to DSA either way, so a DSA ring gets the same id for primary key and subkey.
     * Any other name throws IllegalArgumentException with strings[3] followed by the name.
     */
    private static int toPgpAlgorithm(String algorithm, boolean encrypt) {
        if (algorithm.equalsIgnoreCase(strings[1])) {
            return encrypt ? PGPPublicKey.RSA_ENCRYPT : PGPPublicKey.RSA_GENERAL;
        } else if (algorithm.equalsIgnoreCase(strings[0])) {
            return PGPPublicKey.DSA;
        } else if (algorithm.equalsIgnoreCase(strings[2])) {
            return encrypt ? PGPPublicKey.ELGAMAL_ENCRYPT : PGPPublicKey.ELGAMAL_GENERAL;
        }

        throw new IllegalArgumentException(strings[3] + algorithm);
    }

    /**
     * One passphrase shared by all instances and used only by the key ring generator. It is set in
     * the static block below, which runs before strings is initialised and does not read it.
     */
    private static final char[] passphrase;

    static {
        String password = unscrambleString(scrambleChars(""));
        passphrase = password.toCharArray();
    }

    /**
     * Positional text constants; index 4 is the provider name passed in every library call that
     * takes one.
     */
    private static final String strings[] = {
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars(""))
    };

    // first step of decoding the encoded string constants
    private static char[] scrambleChars(String s) {
        // Only a one-character input has its first character XORed with 0x4d; longer input is
        // returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String unscrambleString(char[] chars) {
        // The key depends on position: index 6 gives 6 % 5 = 1, so key 35. The array is changed in
        // place, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

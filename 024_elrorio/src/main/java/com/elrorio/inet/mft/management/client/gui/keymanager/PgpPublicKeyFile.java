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

public class PgpPublicKeyFile implements PublicKeyExporter, PublicKeyImporter {

    protected File outputFile;
    protected String identity;
    protected PrivateKey privateKey;

    private static final char[] passphrase = xorString(xorChars("")).toCharArray();
    private static final String[] strings = {
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars(""))
    };

    public PgpPublicKeyFile(File pk, String id, PrivateKey prikey) {
        setOutputFile(pk);
        setIdentity(id);
        setPrivateKey(prikey);
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File f) {
        Assert.notNull(f);
        outputFile = f;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String id) {
        identity = id;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public void setPublicKey(PublicKeyRecord key) throws IOException {

        FileOutputStream fileOut = new FileOutputStream(outputFile);
        ArmoredOutputStream out = new ArmoredOutputStream(fileOut);

        try {
            if (privateKey != null) {
                writeKeyRing(key, out);
                if (!KeyManagerFlags.controlFlag) return;
            }
            writePublicKey(key, out);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(out);
            IOTools.close(fileOut);
        }
    }

    public PublicKeyRecord getPublicKey() throws IOException {
        boolean t1 = KeyManagerFlags.controlFlag;
        InputStream pkIn = PGPUtil.getDecoderStream(new FileInputStream(outputFile));
        try {
            PGPPublicKeyRingCollection keyRings = new PGPPublicKeyRingCollection(pkIn);
            Iterator keyRingIter = keyRings.getKeyRings();

            while (keyRingIter.hasNext()) {
                PGPPublicKeyRing kRing = (PGPPublicKeyRing) keyRingIter.next();
                Iterator keyIter = kRing.getPublicKeys();

                while (keyIter.hasNext()) {
                    PGPPublicKey key = (PGPPublicKey) keyIter.next();
                    if (key.isEncryptionKey()) {
                        return new PublicKeyRecord(key.getKey(strings[0]), key.getCreationTime());
                    }
                    if (t1) break;
                }
                if (t1) break;
            }

            throw new IOException(
                    strings[5]);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        finally {
            IOTools.close(pkIn);
        }
    }


    private void writeKeyRing(PublicKeyRecord key, OutputStream out) throws Exception {

        KeyPair keyPair = new KeyPair(key.getKey(), privateKey);
        PGPKeyPair pair = new PGPKeyPair(algorithmId(key.getKey().getAlgorithm(), false), keyPair, key.getCreationDate(), strings[0]);
        PGPKeyRingGenerator keyRingGen = new PGPKeyRingGenerator(
                PGPSignature.POSITIVE_CERTIFICATION,
                pair,
                identity,
                PGPEncryptedData.AES_256,
                passphrase,
                true,
                null,
                null,
                new SecureRandom(),
                strings[0]
        );

        keyRingGen.addSubKey(new PGPKeyPair(algorithmId(key.getKey().getAlgorithm(), true), keyPair, key.getCreationDate(), strings[0]));

        keyRingGen.generatePublicKeyRing().encode(out);
    }

    private void writePublicKey(PublicKeyRecord key, OutputStream out) throws Exception {
        new PGPPublicKey(algorithmId(key.getKey().getAlgorithm(), true), key.getKey(), key.getCreationDate(), strings[0]).encode(out);
    }

    private static int algorithmId(String name, boolean isSubKey) {
        if (name.equalsIgnoreCase(strings[1])) {
            return isSubKey
                    ? PGPPublicKey.RSA_ENCRYPT
                    : PGPPublicKey.RSA_GENERAL;
        }
        if (name.equalsIgnoreCase(strings[4])) {
            return PGPPublicKey.DSA;
        }
        if (name.equalsIgnoreCase(strings[3])) {
            return isSubKey
                    ? PGPPublicKey.ELGAMAL_ENCRYPT
                    : PGPPublicKey.ELGAMAL_GENERAL;
        }
        throw new IllegalArgumentException(
                strings[2] + name);
    }

    // first step of decoding an entry of the obfuscated string table
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 55;
        }
        return chars;
    }

    // second step: xor with a repeating five-value key
    private static String xorString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0) ? 26
                    : (i % 5 == 1) ? 'X'
                    : (i % 5 == 2) ? 'S'
                    : (i % 5 == 3) ? 'a'
                    : '7';
        }
        return new String(chars).intern();
    }

}

package com.elrorio.inet.mft.management.client.gui;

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
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;

public class PgpKeyFile implements PublicKeyExporter, PublicKeyImporter {
    protected File file;
    protected String userId;
    protected PrivateKey privateKey;
    private static final char[] passphrase = decode(toXorChars("")).toCharArray();
    private static final String[] labels = new String[]{decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};

    public PgpKeyFile(File file, String userId, PrivateKey privateKey) {
        this.setFile(file);
        this.setUserId(userId);
        this.setPrivateKey(privateKey);
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public PrivateKey getPrivateKey() {
        return this.privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public void setPublicKey(PublicKeyRecord record) throws IOException {
        FileOutputStream outStream = new FileOutputStream(this.file);
        ArmoredOutputStream armoredOut = new ArmoredOutputStream(outStream);
        try {
            if (this.privateKey != null) {
                this.writeKeyRing(record, armoredOut);
                if (CertificateDetailsPanel.pgprivateKey == 0) return;
            }
            this.writePublicKey(record, armoredOut);
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        finally {
            IOTools.close(armoredOut);
            IOTools.close(outStream);
        }
    }

    @Override
    public PublicKeyRecord getPublicKey() throws IOException {
        int flag = CertificateDetailsPanel.pgprivateKey;
        InputStream inStream = PGPUtil.getDecoderStream(new FileInputStream(this.file));
        try {
            Iterator<PGPPublicKeyRing> rings = new PGPPublicKeyRingCollection(inStream).getKeyRings();
            while (rings.hasNext()) {
                Iterator<PGPPublicKey> keys = rings.next().getPublicKeys();
                while (keys.hasNext()) {
                    PGPPublicKey key = keys.next();
                    if (key.isEncryptionKey()) {
                        return new PublicKeyRecord(key.getKey(labels[4]), key.getCreationTime());
                    }
                    if (flag != 0) {
                        break;
                    }
                }
                if (flag != 0) {
                    break;
                }
            }
            throw new IOException(labels[5]);
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        finally {
            IOTools.close(inStream);
        }
    }

    private void writeKeyRing(PublicKeyRecord record, OutputStream outStream) throws Exception {
        KeyPair pair = new KeyPair(record.getKey(), this.privateKey);
        PGPKeyPair rsaKeyPair = new PGPKeyPair(PgpKeyFile.getAlgorithmId(record.getKey().getAlgorithm(), false), pair, record.getCreationDate(), labels[4]);
        PGPKeyRingGenerator krgen = new PGPKeyRingGenerator(19, rsaKeyPair, this.userId, 9, passphrase, true, null, null, new SecureRandom(), labels[4]);
        krgen.addSubKey(new PGPKeyPair(PgpKeyFile.getAlgorithmId(record.getKey().getAlgorithm(), true), pair, record.getCreationDate(), labels[4]));
        krgen.generatePublicKeyRing().encode(outStream);
    }

    private void writePublicKey(PublicKeyRecord record, OutputStream outStream) throws Exception {
        new PGPPublicKey(PgpKeyFile.getAlgorithmId(record.getKey().getAlgorithm(), true), record.getKey(), record.getCreationDate(), labels[4]).encode(outStream);
    }

    private static int getAlgorithmId(String algorithm, boolean encryption) {
        if (algorithm.equalsIgnoreCase(labels[0])) return encryption ? 2 : 1;
        if (algorithm.equalsIgnoreCase(labels[2])) {
            return 17;
        }
        if (algorithm.equalsIgnoreCase(labels[3])) {
            return encryption ? 16 : 20;
        }
        throw new IllegalArgumentException(labels[1] + algorithm);
    }

    // Prepares an encoded string for decoding; single-char strings get an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 89;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key.
    private static String decode(char[] xorChars) {
        char[] chars = xorChars;
        int i = 0;
        int length = chars.length;
        while (length > i) {
            chars[i] = (char)(chars[i] ^ new int[]{43, 48, 31, 88, 89}[i % 5]);
            ++i;
            length = chars.length;
        }
        return new String(chars).intern();
    }
}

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
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPUtil;

public class PgpPublicKeyFile implements PublicKeyExporter, PublicKeyImporter {

    protected File file;
    protected String identity;
    protected PrivateKey privateKey;

    private static final char[] passphrase = weapon(obfuscate("")).toCharArray();
    private final static String[] strings = {
            weapon(obfuscate("")),
            weapon(obfuscate("")),
            weapon(obfuscate("")),
            weapon(obfuscate("")),
            weapon(obfuscate("")),
            weapon(obfuscate(""))
    };

    public PgpPublicKeyFile(File file, String identity, PrivateKey privateKey) {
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

    public void setPublicKey(PublicKeyRecord keyRecord) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        ArmoredOutputStream aos = new ArmoredOutputStream(fos);
        try {
            if (privateKey != null) {
                writeKeyRing(keyRecord, aos);
                if(KeyGenerationFormPanel.rawFlag == 0) return;
            }
            writePublicKey(keyRecord, aos);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(aos);
            IOTools.close(fos);
        }
    }

    public PublicKeyRecord getPublicKey() throws IOException {
        int i = KeyGenerationFormPanel.rawFlag;
        InputStream is = PGPUtil.getDecoderStream(new FileInputStream(file));
        try {
            PGPPublicKeyRingCollection pkRing = new PGPPublicKeyRingCollection(is);
            for (Iterator iter1 = pkRing.getKeyRings(); iter1.hasNext();) {
                PGPPublicKeyRing keyRing = (PGPPublicKeyRing)iter1.next();
                for (Iterator iter2 = keyRing.getPublicKeys(); iter2.hasNext();) {
                    PGPPublicKey key = (PGPPublicKey)iter2.next();
                    if (key.isEncryptionKey()) {
                        return new PublicKeyRecord(key.getKey(strings[1]), key.getCreationTime());
                    }
                    if(i != 0) break;
                }
                if(i != 0) break;
            }
            throw new IOException(strings[0]);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(is);
        }
    }

    private void writeKeyRing(PublicKeyRecord keyRecord, OutputStream os) throws Exception {
        KeyPair keyPair = new KeyPair(keyRecord.getKey(), privateKey);
        PGPKeyPair masterKeyPair = new PGPKeyPair(getAlgorithmId(keyRecord.getKey().getAlgorithm(), false), keyPair, keyRecord.getCreationDate(), strings[1]);
        
        PGPKeyRingGenerator keyRingGen = new PGPKeyRingGenerator(
                PGPSignature.POSITIVE_CERTIFICATION,
                masterKeyPair,
                identity,
                PGPEncryptedData.AES_256,
                passphrase,
                true,
                null,
                null,
                new SecureRandom(),
                strings[1]);

        PGPKeyPair subKeyPair = new PGPKeyPair(getAlgorithmId(keyRecord.getKey().getAlgorithm(), true), keyPair, keyRecord.getCreationDate(), strings[1]);
        keyRingGen.addSubKey(subKeyPair);

        PGPPublicKeyRing pkRing = keyRingGen.generatePublicKeyRing();
        pkRing.encode(os);
    }

    private void writePublicKey(PublicKeyRecord keyRecord, OutputStream os) throws Exception {
        PGPPublicKey pk = new PGPPublicKey(getAlgorithmId(keyRecord.getKey().getAlgorithm(), true), keyRecord.getKey(), keyRecord.getCreationDate(), strings[1]);
        pk.encode(os);
    }

    private static int getAlgorithmId(String algorithm, boolean encryption) {
        if (algorithm.equalsIgnoreCase(strings[2])) {
            return encryption ? PublicKeyAlgorithmTags.RSA_ENCRYPT : PublicKeyAlgorithmTags.RSA_GENERAL;
        } else if (algorithm.equalsIgnoreCase(strings[5])) {
            return PublicKeyAlgorithmTags.DSA;
        } else if (algorithm.equalsIgnoreCase(strings[3])) {
            return encryption ? PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT : PublicKeyAlgorithmTags.ELGAMAL_GENERAL;
        } else {
            throw new IllegalArgumentException(strings[4] + algorithm);
        }
    }

    private static char[] obfuscate(String str) {
        char[] res = str.toCharArray();
        if(res.length < 2){
            res[0] ^= 0x45;
        }
        return res;
    }

    private static String weapon(char[] arrs) {
        char[] chars = arrs;
        for (int j = 0, ch = chars.length; j < ch; j++) {
            chars[j] ^= (j % 5 == 0 ? 0x34 : (j % 5 == 1 ? 0x21 : (j % 5 == 2 ? 0x66 : (j % 5 == 3 ? 0x1d : 0x45))));
        }
        return new String(chars).intern();
    }
}

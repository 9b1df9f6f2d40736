package com.elrorio.inet;

import com.elrorio.util.CryptoProviders;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStores;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.OutputEncryptor;
import com.elrorio.inet.crypto.CryptoException;

public class CmsEncryptor implements CmsCipher {

    private static final int HASH_LENGTH = 20;
    private static final String RESERVED_VALUE;
    private static final String CONTENT_CIPHER;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 58;
                        break;
                    case 5:
                        key = 32;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (38 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = decoded;
        RESERVED_VALUE = STRINGS[2];
        CONTENT_CIPHER = CMSEnvelopedDataGenerator.AES256_CBC;
    }

    private final X509Certificate recipientCertificate;
    private final KeyPairRecord[] recipientRecords;

    public static CmsCipher fromKeyStore(KeyStore keyStore) throws Exception {
        boolean stopAfterFirst = LoopFlags.stopAfterFirst();
        List<X509Certificate> recipientCertificates = KeyStores.certificates(keyStore);
        if (recipientCertificates.isEmpty()) {
            return CmsCipher.NONE;
        }
        X509Certificate recipientCertificate = recipientCertificates.get(0);
        List<KeyPairRecord> records = new ArrayList<>();
        String[] aliases = KeyStores.getKeyAliases(keyStore);
        for (String alias : aliases) {
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, new char[0]);
            X509Certificate certificate = (X509Certificate) keyStore.getCertificateChain(alias)[0];
            records.add(new KeyPairRecord(privateKey, certificate));
            if (stopAfterFirst) {
                break;
            }
        }
        return new CmsEncryptor(recipientCertificate, records.toArray(new KeyPairRecord[records.size()]));
    }

    public CmsEncryptor(X509Certificate recipientCertificate, KeyPairRecord... recipientRecords) {
        this.recipientCertificate = recipientCertificate;
        Parameters.assertNotNull(recipientRecords);
        this.recipientRecords = recipientRecords;
    }

    public CmsEncryptor() {
        this(null);
    }

    @Override
    public byte[] randomBytes() throws CryptoException {
        try {
            byte[] bytes = new byte[HASH_LENGTH];
            SecureRandom.getInstance(STRINGS[1]).nextBytes(bytes);
            return bytes;
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public byte[] encrypt(byte[] bytes) throws CryptoException {
        return encryptFor(bytes, recipientCertificate);
    }

    @Override
    public byte[] encryptFor(byte[] bytes, X509Certificate certificateTo) throws CryptoException {
        try {
            CMSEnvelopedDataStreamGenerator envelopeGenerator = new CMSEnvelopedDataStreamGenerator();
            envelopeGenerator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(certificateTo).setProvider(CryptoProviders.provider()));
            ASN1ObjectIdentifier encryptor = new ASN1ObjectIdentifier(CONTENT_CIPHER);
            OutputEncryptor outputEncryptor = new JceCMSContentEncryptorBuilder(encryptor).build();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.write(bytes, envelopeGenerator.open(out, outputEncryptor));
            return out.toByteArray();
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public byte[] decrypt(byte[] bytes) throws CryptoException {
        return decryptWith(bytes, recipientRecords);
    }

    @Override
    public byte[] decryptWith(byte[] bytes, KeyPairRecord... records) throws CryptoException {
        Parameters.assertGreater(records.length, 0L, STRINGS[0]);
        Exception exception = null;
        boolean propagation = LoopFlags.continueOnFailure() ^ true;
        for (KeyPairRecord record : records) {
            try {
                return decryptWithRecord(bytes, record);
            } catch (Exception ex) {
                exception = ex;
                if (propagation) {
                    break;
                }
            }
        }
        throw new CryptoException(exception);
    }

    private byte[] decryptWithRecord(byte[] bytes, KeyPairRecord record) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        CMSEnvelopedDataParser envelopedData = new CMSEnvelopedDataParser(in);
        JceKeyTransRecipientId id = new JceKeyTransRecipientId(record.certificate());
        RecipientInformation info = envelopedData.getRecipientInfos().get(id);
        InputStream contentStream = info.getContentStream(new JceKeyTransEnvelopedRecipient(record.getPrivate()).setProvider(CryptoProviders.provider())).getContentStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copy(contentStream, out);
        return out.toByteArray();
    }

}

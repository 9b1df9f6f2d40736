package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreUtils;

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
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.RecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.OutputEncryptor;
import com.elrorio.inet.crypto.CryptoException;

public class CmsEnvelopeCipher implements CryptoProvider {

    private static final String label;
    private static final String contentCipherOid;
    private static final int KEY_LENGTH = 20;
    private final X509Certificate certificate;
    private final KeyPairRecord[] keyPairs;
    private static final String[] strings;

    // string table, XOR-decoded when the class loads
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 8;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength));
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        strings = decoded;
        label = strings[2];
        contentCipherOid = CMSEnvelopedDataGenerator.AES256_CBC;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 17;
                    break;
                case 5:
                    key = 10;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (64 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static CryptoProvider fromKeyStore(KeyStore keyStore) throws Exception {
        final java.util.List<X509Certificate> certs = KeyStoreUtils.getCertificates(keyStore);
        if (certs.isEmpty()) {
            return CryptoProvider.defaultInstance;
        }
        X509Certificate certificate = certs.get(0);
        List<KeyPairRecord> keyPairRecords = new ArrayList<KeyPairRecord>();
        for (String alias: KeyStoreUtils.getKeyAliases(keyStore)) {
            final PrivateKey key = (PrivateKey) keyStore.getKey(alias, new char[]{});
            final X509Certificate cert = (X509Certificate)keyStore.getCertificateChain(alias)[0];
            keyPairRecords.add(new KeyPairRecord(key, cert));
        }
        return new CmsEnvelopeCipher(certificate, keyPairRecords.toArray(new KeyPairRecord[keyPairRecords.size()]));
    }

    public CmsEnvelopeCipher(X509Certificate certificate, KeyPairRecord... keyPairs) {
        this.certificate = certificate;
        Parameters.assertNotNull(keyPairs);
        this.keyPairs = keyPairs;
    }

    public CmsEnvelopeCipher() {
        this(null);
    }

    @Override
    public byte[] exportKey() throws CryptoException {
        try {
            byte[] bytes = new byte[KEY_LENGTH];
            SecureRandom.getInstance(strings[0]).nextBytes(bytes);
            return bytes;
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public byte[] wrap(byte[] raw) throws CryptoException {
        return wrapFor(raw, certificate);
    }

    @Override
    public byte[] wrapFor(byte[] raw, X509Certificate certificate) throws CryptoException {
        try {
            CMSEnvelopedDataStreamGenerator envelopedDataStreamGenerator = new CMSEnvelopedDataStreamGenerator();
            envelopedDataStreamGenerator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(certificate).setProvider(SecurityProviders.current()));
            OutputEncryptor encryptor = new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(contentCipherOid)).build();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamUtils.writeBytes(raw, envelopedDataStreamGenerator.open(baos, encryptor));
            return baos.toByteArray();
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public byte[] unwrap(byte[] encrypted) throws CryptoException {
        return unwrapWith(encrypted, keyPairs);
    }

    @Override
    public byte[] unwrapWith(byte[] encrypted, KeyPairRecord... keyPairs) throws CryptoException {
        Parameters.assertGreater(keyPairs.length, 0L, strings[1]);
        Exception exception = null;
        for (KeyPairRecord kp: keyPairs) {
            try {
                return decryptWithKey(encrypted, kp);
            } catch (Exception e) {
                exception = e;
            }
        }
        throw new CryptoException(exception);
    }

    private byte[] decryptWithKey(byte[] encrypted, KeyPairRecord kp) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(encrypted);
        CMSEnvelopedDataParser parser = new CMSEnvelopedDataParser(bais);
        final RecipientId recipientId = new JceKeyTransRecipientId(kp.certificate());
        final RecipientInformation recipientInformation = parser.getRecipientInfos().get(recipientId);
        CMSTypedStream typedStream = recipientInformation.getContentStream(new JceKeyTransEnvelopedRecipient(kp.getPrivate()).setProvider(SecurityProviders.current()));
        InputStream contentStream = typedStream.getContentStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamUtils.copy(contentStream, baos);
        return baos.toByteArray();
    }

}

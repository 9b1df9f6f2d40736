package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProvider;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.RecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import com.elrorio.inet.crypto.CryptoException;

/**
 * Decrypt data using recipient private key.
 *
 * @see org.bouncycastle.cms.jcajce.JceKeyTransRecipient
 */
public class RecipientDecryptor implements Decryptor {

    private final KeyPairRecord[] records;
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each char is XORed with the key and a mask picked by its index
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (57 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            MESSAGES = decoded;
            break;
        }
    }

    /**
     * Create a new <code>RecipientDecryptor</code> instance with
     * keys from {@link KeyStore}.
     *
     * @param store keys to use for decryption
     */
    public static RecipientDecryptor fromKeyStore(KeyStore store) throws Exception {
        List<KeyPairRecord> records = new ArrayList<KeyPairRecord>();
        for (String alias : KeyStoreLoader.keyAliases(store)) {
            PrivateKey privateKey = (PrivateKey) store.getKey(alias, new char[]{});
            X509Certificate certificate = (X509Certificate) store.getCertificateChain(alias)[0];
            records.add(new KeyPairRecord(privateKey, certificate));
        }
        return new RecipientDecryptor(records.toArray(new KeyPairRecord[records.size()]));
    }

    /**
     * Create a new <code>RecipientDecryptor</code> instance.
     *
     * @param records keys to use for decryption
     */
    public RecipientDecryptor(KeyPairRecord... records) {
        Parameters.assertNotNull(records);
        this.records = records;
    }

    /**
     * {@inheritDoc}
     *
     * <p>The records given to the constructor are used for decryption.
     *
     * @see #decrypt(Path, Path, CipherSettings, KeyPairRecord...)
     */
    @Override
    public void decrypt(Path source, Path destination, CipherSettings settings) throws CryptoException {
        decrypt(source, destination, settings, records);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The keys are tried in turn until one succeeds or all fail
     * (in which case exception is thrown).
     *
     * <p>If <code>records</code> is empty then decryption fails with exception.
     */
    @Override
    public void decrypt(Path source, Path destination, CipherSettings algorithmOidValue, KeyPairRecord... records) throws CryptoException {
        Parameters.assertGreater(records.length, 0L, MESSAGES[0]);
        if (algorithmOidValue == CipherSettings.NO_SECURITY_SERVICES) {
            PASS_THROUGH.decrypt(source, destination, algorithmOidValue);
            return;
        }
        Exception last = null;
        for (KeyPairRecord r : records) {
            try {
                decryptWith(source, destination, r);
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        throw new CryptoException(last);
    }

    @Override
    public String toString() {
        return MESSAGES[1] + Arrays.toString(records) + '}';
    }

    private void decryptWith(Path source, Path destination, KeyPairRecord keyPairRecord) throws Exception {
        InputStream original = null;
        try {
            original = Files.newInputStream(source);
            CMSEnvelopedDataParser cms = new CMSEnvelopedDataParser(new BufferedInputStream(original));
            RecipientId recipientId = new JceKeyTransRecipientId(keyPairRecord.certificate());
            JceKeyTransEnvelopedRecipient recipient = new JceKeyTransEnvelopedRecipient(keyPairRecord.getPrivate());
            recipient.setProvider(SecurityProvider.instance());
            RecipientInformationStore recipients = cms.getRecipientInfos();
            RecipientInformation recipientInfo = recipients.get(recipientId);
            try (InputStream is = recipientInfo.getContentStream(recipient).getContentStream()) {
                Files.copy(is, destination, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            IoUtils.closeQuietly(original);
        }
    }

}

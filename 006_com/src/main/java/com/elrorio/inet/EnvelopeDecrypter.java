package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStores;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.RecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;

public class EnvelopeDecrypter implements Decrypter2 {

    private final KeyPairRecord[] keyPairs;


    public static EnvelopeDecrypter fromKeyStore(KeyStore keyStore) throws Exception {
        List<KeyPairRecord> keyPairs = new ArrayList<KeyPairRecord>();
        boolean bln = DateParser.primaryFlag();
        String[] aliases = KeyStores.getKeyAliases(keyStore);
        int i = 0;
        int j = aliases.length;

        while (i < j) {
            String alias = aliases[i];
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, new char[0]);
            Certificate[] certificateChain = keyStore.getCertificateChain(alias);
            X509Certificate certificate = (X509Certificate) certificateChain[0];
            KeyPairRecord keyPairRecord = new KeyPairRecord(privateKey, certificate);

            keyPairs.add(keyPairRecord);
            ++i;
            if (bln) {
                break;
            }
        }
        return new EnvelopeDecrypter(keyPairs.toArray(new KeyPairRecord[keyPairs.size()]));
    }


    public EnvelopeDecrypter(KeyPairRecord... keyPairs) {
        Parameters.assertNotNull(keyPairs);
        this.keyPairs = keyPairs;
    }


    @Override
    public void decrypt(Path fileToDecrypt, Path fileDecrypted, CmsAlgorithm algorithm)
            throws DecryptionException {
        decrypt(fileToDecrypt, fileDecrypted, algorithm, keyPairs);
    }

    @Override
    public void decrypt(Path fileToDecrypt, Path fileDecrypted, CmsAlgorithm algorithm, KeyPairRecord... keyPairs)
            throws DecryptionException {
        boolean bln = DateParser.secondaryFlag();

        try {
            try {
                Parameters.assertGreater(keyPairs.length, 0L, MESSAGES[0]);
                if (algorithm == CmsAlgorithm.NO_SECURITY_SERVICES) {
                    Decrypter2.PLAIN_DECRYPTER.decrypt(fileToDecrypt, fileDecrypted, algorithm);
                    return;
                }
            } catch (Exception ex) {
                throw rethrow(ex);
            }
            Exception e = null;
            int i = 0;
            int j = keyPairs.length;

            // Tries each key pair until one decrypts the envelope.
            while (i < j) {
                KeyPairRecord record = keyPairs[i];
                try {
                    decryptWith(fileToDecrypt, fileDecrypted, record);
                    return;
                } catch (Exception ex) {
                    e = ex;
                }
                ++i;
                if (!bln) {
                    break;
                }
            }
            throw new DecryptionException(e);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public String toString() {
        return MESSAGES[1] + Arrays.toString(keyPairs) + '}';
    }


    private void decryptWith(Path fileToDecrypt, Path fileDecrypted, KeyPairRecord keyPair) throws Exception {
        InputStream input = null;
        try {
            input = Files.newInputStream(fileToDecrypt);
            CMSEnvelopedDataParser enveloped = new CMSEnvelopedDataParser(new BufferedInputStream(input));
            RecipientId receiverId = new JceKeyTransRecipientId(keyPair.certificate());
            RecipientInformationStore recipients = enveloped.getRecipientInfos();
            RecipientInformation recipient = recipients.get(receiverId);
            JceKeyTransRecipient decrypter = new JceKeyTransEnvelopedRecipient(keyPair.getPrivate()).setProvider(SecurityProviders.provider());
            try (InputStream data = recipient.getContentStream(decrypter).getContentStream()) {
                Files.copy(data, fileDecrypted, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    private static Exception rethrow(Exception cause)
    {
        return cause;
    }


    private static final String[] MESSAGES;

    // Decodes the message table at class load.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u001c';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            int key = 62;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyCopy = key;
                    char[] charsCopy = chars;
                    int index = position;
                    while (true) {
                        char[] target = charsCopy;
                        int targetIndex = index;
                        int keyValue = keyCopy;
                        char current = charsCopy[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 28;
                                break;
                            case 1:
                                mask = 15;
                                break;
                            case 2:
                                mask = 69;
                                break;
                            case 3:
                                mask = 34;
                                break;
                            case 4:
                                mask = 69;
                                break;
                            case 5:
                                mask = 2;
                                break;
                            default:
                                mask = 71;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (keyValue ^ mask));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key;
                        charsCopy = chars;
                        index = key;
                    }
                    state = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] charsView = chars;
                int keyView = key;
                limit = limitCopy;
                if (limitCopy <= position) {
                    String text = new String(chars).intern();
                    int limitSnapshot = limit;
                    decoded[count++] = text;
                    if ((offset += chunkLength) < length) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    MESSAGES = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}

package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.ProviderSource;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;

public class PgpMailer {

    private static final char[] passphrase;
    private static final String headerBodySeparator;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\b';
        int seed = 49;
        boolean secondPass = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each chunk is XOR-masked with the pass seed and a rolling seven-value key
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '9';
            offset = -1;
            seed = 75;
            secondPass = true;
        }
        decodedStrings = strings;
        headerBodySeparator = decodedStrings[6];
        passphrase = decodedStrings[4].toCharArray();
    }

    public static void encryptAndSign(
            EmailMessage message,
            PGPPublicKey receiverKey,
            String cipher,
            PGPSecretKey signingKey,
            String digest
    ) throws Exception {
        if (receiverKey != null) { encryptMessage(message, receiverKey, cipher, signingKey, digest); }
        else if (signingKey != null) { signMessage(message, signingKey, digest); }
    }

    public static void encryptMessage(
            EmailMessage message,
            PGPPublicKey receiverKey,
            String cipher,
            PGPSecretKey signingKey,
            String digest
    ) throws Exception {
        MimeHeader header = getMultipartHeader(message);
        String messageText = buildHeaderText(header, message);
        message.removeParts();
        message.setBody("");
        message.setContentType(decodedStrings[10]);
        message.addPart(createVersionPart());
        message.addPart(createEncryptedPart(messageText, receiverKey, cipher, signingKey, digest));
    }

    public static void signMessage(
            EmailMessage message,
            PGPSecretKey secretKey,
            String digest
    ) throws Exception {
        MimeHeader header = getMultipartHeader(message);
        String headerBodyText = buildHeaderText(header, message);
        message.removeParts();
        message.setBody("");
        message.setContentType(decodedStrings[8]);
        message.addPart(createBodyPart(header, headerBodyText));
        message.addPart(createSignedPart(headerBodyText, secretKey, digest));
    }

    private static MimeHeader getMultipartHeader(EmailMessage email) throws MimeException {
        if (email.getParts().hasMoreElements()) {
            MimeHeader contentType = email.getHeader(decodedStrings[11]);
            contentType.addAttribute(decodedStrings[0], email.getBoundary());
            return contentType;
        } else {
            return null;
        }
    }

    private static MimeMessage createVersionPart() throws MimeException {
        MimeMessage pgpVersionPart = new MimeMessage();
        pgpVersionPart.setContentType(decodedStrings[3]);
        pgpVersionPart.setBody(decodedStrings[9]);
        return pgpVersionPart;
    }

    private static MimeMessage createEncryptedPart(
            String text,
            PGPPublicKey receiverKey,
            String cipher,
            PGPSecretKey signingKey,
            String digest
    ) throws Exception {
        PGPDigestCalculatorProvider calculatorProvider = new JcaPGPDigestCalculatorProviderBuilder().setProvider(ProviderSource.getProvider()).build();
        PBESecretKeyDecryptor keyDecryptor = new JcePBESecretKeyDecryptorBuilder(calculatorProvider).setProvider(ProviderSource.getProvider()).build(passphrase);
        PGPPrivateKey signingPrivateKey = null;
        try { signingPrivateKey = signingKey != null ? signingKey.extractPrivateKey(keyDecryptor) : null; } catch (Exception exception) {
            throw unwrap(exception);
        }
        String signingKeyID = null;
        try { signingKeyID = signingKey != null ? getKeyUserId(signingKey.getPublicKey()) : ""; } catch (Exception exception) {
            throw unwrap(exception);
        }
        BCPgpFactory.EncryptionAlgorithm algorithm = BCPgpFactory.EncryptionAlgorithm.algorithmFor(cipher);
        BCPgpFactory.SignatureAlgorithm signAlgorithm = BCPgpFactory.SignatureAlgorithm.algorithmFor(digest);
        Encrypter encrypter = new BCPgpFactory(algorithm, signAlgorithm).createEncrypter(receiverKey, signingPrivateKey, signingKeyID, true, true, true);

        byte[] encryptedBody = encrypter.encrypt(text.getBytes(StandardCharsets.US_ASCII), decodedStrings[7]);

        MimeMessage encryptedPart = new MimeMessage();
        encryptedPart.setContentType(decodedStrings[2]);
        encryptedPart.setBody(encryptedBody);
        return encryptedPart;
    }

    private static MimeMessage createSignedPart(
            String headerText,
            PGPSecretKey secretKey,
            String digest
    ) throws Exception {
        PGPPublicKey publicKey = secretKey.getPublicKey();
        PGPDigestCalculatorProvider calculatorProvider = new JcaPGPDigestCalculatorProviderBuilder().setProvider(ProviderSource.getProvider()).build();
        PBESecretKeyDecryptor keyDecryptor = new JcePBESecretKeyDecryptorBuilder(calculatorProvider).setProvider(ProviderSource.getProvider()).build(passphrase);
        PGPPrivateKey secretKeyDecoded = secretKey.extractPrivateKey(keyDecryptor);
        String userKeyId = getKeyUserId(publicKey);
        BCPgpFactory.EncryptionAlgorithm encryptionAlgorithm = BCPgpFactory.EncryptionAlgorithm.TRIPLE_DES;
        BCPgpFactory.SignatureAlgorithm signatureAlgorithm = BCPgpFactory.SignatureAlgorithm.algorithmFor(digest);
        byte[] signedBody = new BCPgpFactory(encryptionAlgorithm, signatureAlgorithm).createSigner(secretKeyDecoded, userKeyId)
                .process(headerText.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signedPart = new MimeMessage();
        signedPart.setContentType(decodedStrings[5]);
        signedPart.setBody(signedBody);
        return signedPart;
    }

    private static MimeMessage createBodyPart(MimeHeader contentType, String headerBodyText) {
        MimeMessage bodyPart = new MimeMessage();
        if (contentType != null) { bodyPart.addHeader(contentType); }
        bodyPart.setBody(splitHeaderBody(headerBodyText)[1]);
        return bodyPart;
    }

    private static String[] splitHeaderBody(String headerBody) {
        int headerEnd = headerBody.indexOf(headerBodySeparator);
        String header = headerEnd > 0 ? headerBody.substring(0, headerEnd) : null;
        String body = headerEnd > 0 ? headerBody.substring(headerEnd + headerBodySeparator.length()) : headerBody;
        return new String[]{ header, body };
    }

    private static String buildHeaderText(MimeHeader header, EmailMessage message) throws Exception {
        String headerText = new String(message.getMessage(), StandardCharsets.US_ASCII);
        String[] parts = splitHeaderBody(headerText);
        try { return header != null ? header + decodedStrings[1] + parts[1] : parts[1]; } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static String getKeyUserId(PGPPublicKey key) {
        Iterator<?> userIds = key.getUserIDs();
        return userIds.hasNext() ? (String) userIds.next() : "";
    }

    private PgpMailer() {}

    private static Exception unwrap(Exception e) {
        return e;
    }

}

package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.pgp.bc.BCPgpFactory;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpMimeEncoder {
    private static final String HEADER_BODY_SEPARATOR;
    private static final char[] passphrase;

    static {
        // decodes the class's string constants from two packed blocks, chunk by chunk
        String[] strings = new String[12];
        int count = 0;
        String value = "";
        int valueLength = value.length();
        char chunkLength = '\n';

        int index = 127;
        boolean secondBlock = false;

        int i = -1;
        while (true) {
            i++;
            char[] chars = value.substring(i, i + chunkLength).toCharArray();
            int n = 0;
            do {
                int o;

                switch (n % 7) {
                    case 0:
                        o = 86;
                        break;

                    case 1:
                        o = 20;
                        break;

                    case 2:
                        o = 103;
                        break;

                    case 3:
                        o = 113;
                        break;

                    case 4:
                        o = 11;
                        break;

                    case 5:
                        o = 77;
                        break;

                    default:
                        o = 10;
                }
                chars[n] = (char) (chars[n] ^ (index ^ o));
            } while (++n < chars.length);

            strings[count++] = new String(chars).intern();
            if ((i += chunkLength) < valueLength) {
                chunkLength = value.charAt(i);
                continue;
            }
            if (secondBlock) {
                break;
            }
            value = "";
            valueLength = value.length();
            chunkLength = 'I';
            index = 88;
            secondBlock = true;
            i = -1;
        }

        templateStrings = strings;
        HEADER_BODY_SEPARATOR = PgpMimeEncoder.templateStrings[7];
        passphrase = PgpMimeEncoder.templateStrings[5].toCharArray();
    }

    private PgpMimeEncoder() {
        // utility class
    }

    public static void protect(EmailMessage message, PGPPublicKey recipientKey, String algorithm, PGPSecretKey signKey, String hashAlgorithm) throws Exception {
        String context = ContextHolder.getContext();

        try {
            if (recipientKey != null) {
                encryptMessage(message, recipientKey, algorithm, signKey, hashAlgorithm);

                if (context != null) {
                    return;
                }
            }

            if (signKey != null) {
                signMessage(message, signKey, hashAlgorithm);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static void encryptMessage(EmailMessage message, PGPPublicKey recipientKey, String algorithm, PGPSecretKey signKey, String hashAlgorithm) throws Exception {
        MimeHeader header = prepareHeader(message);

        String payload = joinHeaderAndBody(header, message);

        message.removeParts();
        message.setBody("");
        message.setContentType(templateStrings[9]);

        message.addPart(createControlPart());
        message.addPart(encryptPart(payload, recipientKey, algorithm, signKey, hashAlgorithm));

    }

    public static void signMessage(EmailMessage message, PGPSecretKey pgpPrivateKey, String hashAlgorithm) throws Exception {
        MimeHeader header = prepareHeader(message);

        String payload = joinHeaderAndBody(header, message);

        message.removeParts();
        message.setBody("");
        message.setContentType(templateStrings[10]);

        message.addPart(createHeaderedPart(header, payload));
        message.addPart(signPart(payload, pgpPrivateKey, hashAlgorithm));
    }

    private static MimeHeader prepareHeader(EmailMessage message) throws MimeException {

        Enumeration<?> parts = message.getParts();

        if (parts.hasMoreElements()) {
            MimeHeader header = message.getHeader(templateStrings[11]);
            String boundary = message.getBoundary();
            header.addAttribute(templateStrings[3], boundary);

            return header;
        }

        return null;
    }

    private static MimeMessage createControlPart() throws MimeException {
        MimeMessage controlPart = new MimeMessage();
        controlPart.setContentType(templateStrings[4]);
        controlPart.setBody(templateStrings[0]);

        return controlPart;
    }

    private static MimeMessage encryptPart(String payload, PGPPublicKey recipientKey, String algorithm, PGPSecretKey signKey, String hashAlgorithm) throws Exception {

        PGPDigestCalculatorProvider pgpDigestCalculatorProvider = new JcaPGPDigestCalculatorProviderBuilder()
            .setProvider(com.elrorio.util.ProviderSource.provider()).build();

        PBESecretKeyDecryptor pbeSecretKeyDecryptor = new JcePBESecretKeyDecryptorBuilder(pgpDigestCalculatorProvider)
            .setProvider(com.elrorio.util.ProviderSource.provider())
            .build(passphrase);

        PGPPrivateKey pgpPrivateKey;
        try {
            pgpPrivateKey = signKey != null ? signKey.extractPrivateKey(pbeSecretKeyDecryptor) : null;
        } catch (Exception e) {
            throw passThrough(e);
        }

        String userId;
        try {
            userId = signKey != null ? getKeyUserId(signKey.getPublicKey()) : "";
        } catch (Exception e) {
            throw passThrough(e);
        }

        BCPgpFactory factory = new BCPgpFactory(BCPgpFactory.EncryptionAlgorithm.algorithmFor(algorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(hashAlgorithm));

        byte[] encrypted = factory.createEncrypter(recipientKey, pgpPrivateKey, userId, true, true, true).encrypt(payload.getBytes(StandardCharsets.US_ASCII), templateStrings[6]);

        MimeMessage secondPart = new MimeMessage();
        secondPart.setContentType(templateStrings[1]);
        secondPart.setBody(encrypted);

        return secondPart;
    }

    private static MimeMessage signPart(String payload, PGPSecretKey privateKey, String hashAlgorithm) throws Exception {

        PGPPublicKey pgpPublicKey = privateKey.getPublicKey();

        PGPDigestCalculatorProvider pgpDigestCalculatorProvider = new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(com.elrorio.util.ProviderSource.provider()).build();

        PGPPrivateKey pgpPrivateKey = privateKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(pgpDigestCalculatorProvider)
                .setProvider(com.elrorio.util.ProviderSource.provider()).build(passphrase));

        String userId = getKeyUserId(pgpPublicKey);

        BCPgpFactory factory = new BCPgpFactory(BCPgpFactory.EncryptionAlgorithm.TRIPLE_DES, BCPgpFactory.SignatureAlgorithm.algorithmFor(hashAlgorithm));
        byte[] signed = factory.createSigner(pgpPrivateKey, userId).process(payload.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage secondPart = new MimeMessage();
        secondPart.setContentType(templateStrings[2]);
        secondPart.setBody(signed);

        return secondPart;
    }

    private static MimeMessage createHeaderedPart(MimeHeader header, String payload) {
        MimeMessage secondPart = new MimeMessage();

        if (header != null) {
            secondPart.addHeader(header);
        }

        String[] split = splitHeaderBody(payload);
        secondPart.setBody(split[1]);

        return secondPart;
    }

    private static String[] splitHeaderBody(String header) {

        int i = header.indexOf(HEADER_BODY_SEPARATOR);
        String s2 = i > 0 ? header.substring(0, i) : null;
        String s3 = i > 0 ? header.substring(i + HEADER_BODY_SEPARATOR.length()) : header;

        String[] split = {s2, s3};
        return split;
    }

    private static String joinHeaderAndBody(MimeHeader header, EmailMessage message) throws Exception {

        byte[] messageData = message.getMessage();
        String s = new String(messageData, StandardCharsets.US_ASCII);
        String[] split = splitHeaderBody(s);
        try {
            return header != null ? header + templateStrings[8] + split[1] : split[1];
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static String getKeyUserId(PGPPublicKey recipientPubKey) {
        Iterator<String> i = recipientPubKey.getUserIDs();
        return i.hasNext() ? i.next() : "";
    }

    private static final String[] templateStrings;

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}

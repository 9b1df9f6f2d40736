package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.impl.DefaultPgpFactory;
import com.elrorio.util.ProviderUtil;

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

public class FileAgedEvent {

    private static final String[] strings;
    private static final String SEPARATOR;
    private static final char[] PASSPHRASE;

    static {
        String[] decoded = new String[12];
        int n = 0;
        String d = "";
        int end = "".length();
        char current = 25;
        int i = -1;
        int seed = 8;
        boolean secondPart = false;
        while (true) {
            char[] chars = d.substring(++i, i + current).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            decoded[n++] = new String(chars).intern();
            if ((i += current) < end) {
                current = d.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second encoded block
            secondPart = true;
            d = "";
            end = "".length();
            current = 6;
            i = -1;
            seed = 73;
        }
        strings = decoded;
        SEPARATOR = strings[1];
        PASSPHRASE = strings[10].toCharArray();
    }

    // PGP

    public static void secureMessage(EmailMessage message, PGPPublicKey publicKey, PGPSecretKey secretKey) throws Exception {
        String[] flags = EmailMessageFactory.getFlags();
        try {
            if (publicKey != null) {
                encryptMessage(message, publicKey, secretKey);
                if (flags != null) return;
            }
            if (secretKey != null) signMessage(message, secretKey);
        } catch (Exception e) {throw passThrough(e);}
    }

    public static void encryptMessage(
            EmailMessage message,
            PGPPublicKey publicKey,
            PGPSecretKey secretKey
    ) throws Exception {
        MimeHeader header = getHeaderWithBoundary(message);
        String content = extractHeaderAndBody(header, message);
        message.removeParts();
        message.setBody("");
        message.setContentType(strings[8]);
        message.addPart(createControlPart());
        message.addPart(encryptPart(content, publicKey, secretKey));
    }

    public static void signMessage(
            EmailMessage message,
            PGPSecretKey secretKey
    ) throws Exception {
        MimeHeader header = getHeaderWithBoundary(message);
        String content = extractHeaderAndBody(header, message);
        message.removeParts();
        message.setBody("");
        message.setContentType(strings[4]);
        message.addPart(createBodyPart(header, content));
        message.addPart(signPart(content, secretKey));
    }

    private static MimeHeader getHeaderWithBoundary(EmailMessage message) throws MimeException {
        Enumeration parts = message.getParts();
        if (parts.hasMoreElements()) {
            MimeHeader header = message.getHeader(strings[9]);
            String boundary = message.getBoundary();
            header.addAttribute(strings[11], boundary);
            return header;
        }
        return null;
    }

    private static MimeMessage createControlPart() throws MimeException {
        MimeMessage part = new MimeMessage();
        part.setContentType(strings[0]);
        part.setBody(strings[2]);
        return part;
    }

    private static MimeMessage encryptPart(String content, PGPPublicKey publicKey, PGPSecretKey secretKey) throws Exception {
        PGPDigestCalculatorProvider calculatorProvider = new JcaPGPDigestCalculatorProviderBuilder().setProvider(ProviderUtil.getProvider()).build();
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(calculatorProvider).setProvider(ProviderUtil.getProvider()).build(PASSPHRASE);
        PGPPrivateKey privateKey;
        try {
            privateKey = secretKey != null ? secretKey.extractPrivateKey(decryptor) : null;
        } catch (Exception e) {throw passThrough(e);}
        String userId;
        try {
            userId = secretKey != null ? firstUserId(secretKey.getPublicKey()) : "";
        } catch (Exception e) {throw passThrough(e);}
        Encrypter encrypter = new DefaultPgpFactory().createEncrypter(publicKey, privateKey, userId, true, true, true);
        byte[] encrypted = encrypter.encrypt(content.getBytes(StandardCharsets.US_ASCII), strings[7]);
        MimeMessage part = new MimeMessage();
        part.setContentType(strings[3]);
        part.setBody(encrypted);
        return part;
    }

    private static MimeMessage signPart(String content, PGPSecretKey secretKey) throws Exception {
        PGPPublicKey publicKey = secretKey.getPublicKey();
        PGPDigestCalculatorProvider calculatorProvider = new JcaPGPDigestCalculatorProviderBuilder().setProvider(ProviderUtil.getProvider()).build();
        PGPPrivateKey privateKey = secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(calculatorProvider).setProvider(ProviderUtil.getProvider()).build(PASSPHRASE));
        String userId = firstUserId(publicKey);
        byte[] signature = new DefaultPgpFactory().createSigner(privateKey, userId).process(content.getBytes(StandardCharsets.US_ASCII), true);
        MimeMessage part = new MimeMessage();
        part.setContentType(strings[6]);
        part.setBody(signature);
        return part;
    }

    private static MimeMessage createBodyPart(MimeHeader header, String content) {
        MimeMessage part = new MimeMessage();
        if (header != null) part.addHeader(header);
        part.setBody(splitBody(content)[1]);
        return part;
    }

    private static String[] splitBody(String text) {
        int index = text.indexOf(strings[5]);
        String head = index > 0 ? text.substring(0, index) : null;
        String body = index > 0 ? text.substring(index + strings[1].length()) : text;
        return new String[]{head, body};
    }

    private static String extractHeaderAndBody(MimeHeader header, EmailMessage message) throws Exception {
        String text = new String(message.getMessage(), StandardCharsets.US_ASCII);
        String[] parts = splitBody(text);
        try {
            if (header != null) return header + strings[1] + parts[1];
         } catch (Exception e) {throw passThrough(e);}
        return parts[1];
    }

    private static String firstUserId(PGPPublicKey key) {
        Iterator userIds = key.getUserIDs();
        return userIds.hasNext() ? (String) userIds.next() : "";
    }

    private FileAgedEvent() {}

    private static Exception passThrough(Exception e) {
        return e;
    }
}

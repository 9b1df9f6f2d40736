package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.impl.PgpOperationFactory;
import com.elrorio.util.SecurityProviders;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpMimeProcessor {

    private static final String separator;
    private static final String[] strings;
    private static final char[] passphrase;

    // Decodes the packed string table used by this class; it is stored in two parts with different keys.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\b';
        int position = -1;
        int key = 94;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0018';
            position = -1;
            key = 103;
            secondPart = true;
        }
        strings = decoded;
        separator = strings[4];
        passphrase = strings[3].toCharArray();
    }

    private PgpMimeProcessor() {
    }

    // Encrypts when a recipient key is given, otherwise only signs when a signing key is given.
    public static void secureMessage(EmailMessage message, PGPPublicKey publicKey, PGPSecretKey signingKey) throws Exception {
        try {
            if (publicKey != null) {
                encryptMessage(message, publicKey, signingKey);
            } else if (signingKey != null) {
                signMessage(message, signingKey);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    public static void encryptMessage(EmailMessage message, PGPPublicKey publicKey, PGPSecretKey signingKey) throws Exception {
        String content = buildContent(prepareHeader(message), message);
        message.removeParts();
        message.setBody("");
        message.setContentType(strings[11]);
        message.addPart(createHeaderPart());
        message.addPart(encryptPart(content, publicKey, signingKey));
    }

    public static void signMessage(EmailMessage message, PGPSecretKey signingKey) throws Exception {
        MimeHeader header = prepareHeader(message);
        String content = buildContent(header, message);
        message.removeParts();
        message.setBody("");
        message.setContentType(strings[6]);
        message.addPart(createBodyPart(header, content));
        message.addPart(signPart(content, signingKey));
    }

    private static MimeHeader prepareHeader(EmailMessage message) throws MimeException {
        if (message.getParts().hasMoreElements()) {
            MimeHeader header = message.getHeader(strings[5]);
            String originalBoundary = message.getBoundary();
            header.addAttribute(strings[0], originalBoundary);
            return header;
        }
        return null;
    }

    private static MimeMessage createHeaderPart() throws MimeException {
        MimeMessage mimeMessage = new MimeMessage();
        mimeMessage.setContentType(strings[7]);
        mimeMessage.setBody(strings[2]);
        return mimeMessage;
    }

    private static MimeMessage encryptPart(String content, PGPPublicKey publicKey, PGPSecretKey signingKey) throws Exception {
        PGPDigestCalculatorProvider calculatorProvider = new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build();
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(calculatorProvider).setProvider(SecurityProviders.provider()).build(passphrase);
        PGPPrivateKey privateKey;
        try {
            privateKey = signingKey != null ? signingKey.extractPrivateKey(decryptor) : null;
        } catch (Exception ex) {
            throw unwrap(ex);
        }
        String signUserId;
        try {
            signUserId = signingKey != null ? getUserId(signingKey.getPublicKey()) : "";
        } catch (Exception ex) {
            throw unwrap(ex);
        }

        Encrypter encrypter = new PgpOperationFactory().createEncrypter(
                publicKey,
                privateKey,
                signUserId,
                false,
                true,
                true
        );
        byte[] encrypted = encrypter.encrypt(content.getBytes(StandardCharsets.US_ASCII), strings[8]);
        MimeMessage mimeMessage = new MimeMessage();
        mimeMessage.setContentType(strings[10]);
        mimeMessage.setBody(encrypted);
        return mimeMessage;
    }

    private static MimeMessage signPart(String content, PGPSecretKey signingKey) throws Exception {
        PGPPublicKey sigPublicKey = signingKey.getPublicKey();
        PGPDigestCalculatorProvider calculatorProvider = new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build();
        PGPPrivateKey privateKey = signingKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(calculatorProvider).setProvider(SecurityProviders.provider()).build(passphrase));
        String cUserId = getUserId(sigPublicKey);
        byte[] signed = new PgpOperationFactory().createSigner(privateKey, cUserId).process(content.getBytes(StandardCharsets.US_ASCII), true);
        MimeMessage mimeMessage = new MimeMessage();
        mimeMessage.setContentType(strings[9]);
        mimeMessage.setBody(signed);
        return mimeMessage;
    }

    private static MimeMessage createBodyPart(MimeHeader header, String content) {
        MimeMessage mimeMessage = new MimeMessage();
        if (header != null) mimeMessage.addHeader(header);
        mimeMessage.setBody(splitHeaderBody(content)[1]);
        return mimeMessage;
    }

    private static String[] splitHeaderBody(String content) {
        int idx = content.indexOf(strings[1]);
        String header = idx > 0 ? content.substring(0, idx) : null;
        String body = idx > 0 ? content.substring(idx + separator.length()) : content;
        return new String[]{header, body};
    }


    private static String buildContent(MimeHeader header, EmailMessage message) throws Exception {
        String originBody = new String(message.getMessage(), StandardCharsets.US_ASCII);
        String[] split = splitHeaderBody(originBody);
        try {
            return header != null ? header + separator + split[1] : split[1];
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static String getUserId(PGPPublicKey publicKey){
        Iterator userIDs = publicKey.getUserIDs();
        return userIDs.hasNext() ? (String) userIDs.next() : "";
    }

    private static Exception unwrap(Exception throwable) {
        return throwable;
    }
}

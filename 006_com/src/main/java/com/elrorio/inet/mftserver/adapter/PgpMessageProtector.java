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

/**
 * Encrypts or signs e-mail messages with PGP/MIME.
 */
public class PgpMessageProtector {

    private static final String separator;
    private static final char[] passphrase;
    private static final String[] strings;

    public static void protect(EmailMessage message, PGPPublicKey encryptionKey, String encryptionAlgorithm,
                               PGPSecretKey signingKey, String algorithm) throws Exception {
        if (encryptionKey != null) {
            encrypt(message, encryptionKey, encryptionAlgorithm, signingKey, algorithm);

        } else if (signingKey != null) {
            sign(message, signingKey, algorithm);
        }
    }

    public static void encrypt(EmailMessage message, PGPPublicKey encryptionKey, String encryptionAlgorithm,
                               PGPSecretKey signingKey, String algorithm) throws Exception {
        String signedData = buildSignedContent(extractHeader(message), message);

        message.removeParts();
        message.setBody("");
        message.setContentType(strings[11]);
        message.addPart(createVersionPart());
        message.addPart(createEncryptedPart(signedData, encryptionKey, encryptionAlgorithm, signingKey, algorithm));
    }

    public static void sign(EmailMessage message, PGPSecretKey signingKey, String algorithm) throws Exception {
        MimeHeader header = extractHeader(message);
        String data = buildSignedContent(header, message);

        message.removeParts();
        message.setBody("");
        message.setContentType(strings[7]);
        message.addPart(createPartWithHeader(header, data));
        message.addPart(createSignaturePart(data, signingKey, algorithm));
    }

    private static MimeHeader extractHeader(EmailMessage message) throws MimeException {
        MimeHeader header = null;

        if (message.getParts().hasMoreElements()) {
            header = message.getHeader(strings[10]);
            String boundary = message.getBoundary();
            header.addAttribute(strings[0], boundary);
        }

        return header;
    }

    private static MimeMessage createVersionPart() throws MimeException {
        MimeMessage part = new MimeMessage();

        part.setContentType(strings[4]);
        part.setBody(strings[5]);

        return part;
    }

    private static MimeMessage createEncryptedPart(
            String data, PGPPublicKey encryptionKey, String encryptionAlgorithm, PGPSecretKey signingKey, String algorithm
    ) throws Exception {
        String signingPublicKeyUserId = "";
        PGPDigestCalculatorProvider pgpDigestCalculatorProvider = new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(ProviderSource.getProvider()).build();
        PBESecretKeyDecryptor pbeSecretKeyDecryptor = new JcePBESecretKeyDecryptorBuilder(pgpDigestCalculatorProvider)
                .setProvider(ProviderSource.getProvider()).build(passphrase);
        PGPPrivateKey signingSecretKey = null;
        try {
            if (signingKey != null) {
                signingSecretKey = signingKey.extractPrivateKey(pbeSecretKeyDecryptor);
            }
        } catch (Exception e) {
            throw identity(e);
        }
        try {
            if (signingKey != null) {
                signingPublicKeyUserId = getFirstUserId(signingKey.getPublicKey());
            }
        } catch (Exception e) {
            throw identity(e);
        }
        BCPgpFactory pgpFactory = new BCPgpFactory(BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(algorithm));
        Encrypter encrypter = pgpFactory.createEncrypter(encryptionKey, signingSecretKey, signingPublicKeyUserId, true, true, true);
        final byte[] bytes = encrypter.encrypt(data.getBytes(StandardCharsets.US_ASCII), strings[9]);

        MimeMessage encryptedPart = new MimeMessage();
        encryptedPart.setContentType(strings[2]);
        encryptedPart.setBody(bytes);

        return encryptedPart;
    }

    private static MimeMessage createSignaturePart(String data, PGPSecretKey signingKey, String algorithm)
            throws Exception {
        PGPPublicKey publicKey = signingKey.getPublicKey();
        PGPDigestCalculatorProvider pgpDigestCalculatorProvider = new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(ProviderSource.getProvider()).build();
        PBESecretKeyDecryptor pbeSecretKeyDecryptor = new JcePBESecretKeyDecryptorBuilder(pgpDigestCalculatorProvider)
                .setProvider(ProviderSource.getProvider()).build(passphrase);
        PGPPrivateKey privateKey = signingKey.extractPrivateKey(pbeSecretKeyDecryptor);
        String signingPublicKeyUserId = getFirstUserId(publicKey);
        BCPgpFactory pgpFactory = new BCPgpFactory(BCPgpFactory.EncryptionAlgorithm.TRIPLE_DES,
                BCPgpFactory.SignatureAlgorithm.algorithmFor(algorithm));
        byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
        byte[] process = pgpFactory.createSigner(privateKey, signingPublicKeyUserId).process(bytes, true);

        MimeMessage signaturePart = new MimeMessage();
        signaturePart.setContentType(strings[6]);
        signaturePart.setBody(process);

        return signaturePart;
    }

    private static MimeMessage createPartWithHeader(MimeHeader header, String data) {
        MimeMessage part = new MimeMessage();
        if (header != null) {
            part.addHeader(header);
        }
        part.setBody(splitAtSeparator(data)[1]);
        return part;
    }

    private static String[] splitAtSeparator(String message) {
        int separatorStart = message.indexOf(separator);
        String header = separatorStart > 0 ? message.substring(0, separatorStart) : null;
        String body = separatorStart > 0 ? message.substring(separatorStart + separator.length()) : message;
        return new String[]{header, body};
    }

    private static String buildSignedContent(MimeHeader header, EmailMessage message) throws Exception {
        String content = new String(message.getMessage(), StandardCharsets.US_ASCII);
        String body = splitAtSeparator(content)[1];
        try {
            return header != null ? header + strings[3] + body : body;
        } catch (Exception e) {
            throw identity(e);
        }
    }

    private static String getFirstUserId(PGPPublicKey pgpPublicKey) {
        String userId = "";
        Iterator userIDs = pgpPublicKey.getUserIDs();
        if (userIDs.hasNext()) {
            userId = (String) userIDs.next();
        }

        return userId;
    }

    private PgpMessageProtector() {
    }

    private static Exception identity(Exception x) {
        return x;
    }


    // Decodes the class's string constants in two passes with different keys.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\b';
        int position = -1;
        int key = 50;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else if (!secondPass) {
                encoded = "";
                encodedLength = encoded.length();
                segmentLength = '\f';
                position = -1;
                key = 59;
                secondPass = true;
            } else {
                break;
            }
        }
        strings = decoded;
        separator = strings[8];
        passphrase = strings[1].toCharArray();
    }


}

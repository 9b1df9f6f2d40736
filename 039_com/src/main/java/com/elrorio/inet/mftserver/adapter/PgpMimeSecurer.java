/*
 * Turns an EmailMessage into a PGP/MIME multipart message by encrypting it, signing it or both,
 * using Bouncy Castle keys. Each public operation first captures the existing multipart header and
 * the spooled message text. It then clears the email's parts and body and rebuilds the message
 * from two new parts: a version part and the encrypted payload, or the content and its signature.
 * Content types, the header separator and the decryptor passphrase come from a string table
 * unpacked once in the static initializer.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.decryption.PgpFactoryImpl;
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

public class PgpMimeSecurer {

    /**
     * Steps depend on the keys and on AdHocTransferMapBuilder.getValue(). A public key causes
     * encryption, and the method stops there when that value is non-null. Otherwise a secret key
     * also signs, so the signature covers the already encrypted message when encryption ran. With
     * both keys null nothing changes.
     */
    public static void encryptOrSign(EmailMessage email, PGPPublicKey publicKey, PGPSecretKey secretKey) throws Exception {
        String secureTransport = AdHocTransferMapBuilder.getValue();
        if ( publicKey != null ) {
            encryptMessage(email, publicKey, secretKey);
            if ( secureTransport != null ) {
                return;
            }
        }
        if ( secretKey != null ) {
            signMessage(email, secretKey);
        }
    }

    public static void encryptMessage(EmailMessage email, PGPPublicKey publicKey, PGPSecretKey secretKey) throws Exception {
        // the whole message is replaced by a version part and the encrypted original
        MimeHeader multipartHeader = buildMultipartHeader(email);
        String encryptedBody = rebuildBody(multipartHeader, email);

        email.removeParts();
        email.setBody("");
        email.setContentType(constantStrings[11]);
        // Parts are added in this order: the version part first, then the encrypted original.
        email.addPart(createVersionPart());
        email.addPart(encryptPart(encryptedBody, publicKey, secretKey));
    }

    /**
     * Needs a non-null secretKey, since signPart reads its public key at once. Both new parts are
     * built from the same rebuilt text: one carries it as content, the other carries its
     * signature.
     */
    public static void signMessage(EmailMessage email, PGPSecretKey secretKey) throws Exception {
        MimeHeader multipartHeader = buildMultipartHeader(email);
        String signedBody = rebuildBody(multipartHeader, email);

        email.removeParts();
        email.setBody("");
        email.setContentType(constantStrings[0]);
        email.addPart(createBodyPart(multipartHeader, signedBody));
        email.addPart(signPart(signedBody, secretKey));
    }

    /**
     * Returns null when the email has no parts, which later means the body gets no header prefix;
     * otherwise takes one header from the email and adds the email's boundary to it as an
     * attribute.
     */
    private static MimeHeader buildMultipartHeader(EmailMessage email) throws MimeException {
        if ( !email.getParts().hasMoreElements() ) return null;

        MimeHeader multipartHeader = email.getHeader(constantStrings[4]);
        String boundary = email.getBoundary();
        multipartHeader.addAttribute(constantStrings[8], boundary);
        return multipartHeader;
    }

    private static MimeMessage createVersionPart() throws MimeException {
        MimeMessage versionPart = new MimeMessage();
        versionPart.setContentType(constantStrings[6]);
        versionPart.setBody(constantStrings[10]);
        return versionPart;
    }

    /**
     * The secret key is optional here: when it is null no private key is extracted, the user id is
     * empty, and the encrypter gets a null private key. The body is encoded as US-ASCII, so
     * characters outside that range are replaced, as String.getBytes does.
     */
    private static MimeMessage encryptPart(String body, PGPPublicKey publicKey, PGPSecretKey secretKey) throws Exception {
        PGPDigestCalculatorProvider digestCalculatorProvider = new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.current()).build();
        PBESecretKeyDecryptor secretKeyDecryptor = new JcePBESecretKeyDecryptorBuilder(digestCalculatorProvider).setProvider(SecurityProviders.current()).build(secretKeyPassphrase);
        PGPPrivateKey privateKey = null;
        try {
            privateKey = secretKey != null ? secretKey.extractPrivateKey(secretKeyDecryptor) : null;
        } catch (Exception e) {
            throw checkException(e);
        }

        String userId;
        try {
            userId = secretKey != null ? getFirstUserId(secretKey.getPublicKey()) : "";
        } catch (Exception e) {
            throw checkException(e);
        }
        Encrypter reEncrypter = new PgpFactoryImpl().createEncrypter(publicKey, privateKey, userId, false, true, true);

        byte[] plain = body.getBytes(StandardCharsets.US_ASCII);
        byte[] encrypted = reEncrypter.encrypt(plain, constantStrings[1]);
        MimeMessage encryptedMessage = new MimeMessage();
        encryptedMessage.setContentType(constantStrings[2]);
        encryptedMessage.setBody(encrypted);
        return encryptedMessage;
    }

    /**
     * Returns the key's first user id, or an empty string when it has none.
     */
    private static String getFirstUserId(PGPPublicKey key) {
        Iterator userIds = key.getUserIDs();
        return userIds.hasNext() ? (String) userIds.next() : "";
    }

    /**
     * Unlike encryptPart, this always extracts a private key, so secretKey must not be null.
     */
    private static MimeMessage signPart(String body, PGPSecretKey secretKey) throws Exception {
        PGPPublicKey publicKey = secretKey.getPublicKey();
        PGPDigestCalculatorProvider digestCalculatorProvider = new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.current()).build();

        PGPPrivateKey privateKey = secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(digestCalculatorProvider).setProvider(SecurityProviders.current()).build(secretKeyPassphrase));
        String userId = getFirstUserId(publicKey);
        byte[] signed = new PgpFactoryImpl().createSigner(privateKey, userId).process(body.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signatureMessage = new MimeMessage();
        signatureMessage.setContentType(constantStrings[3]);
        signatureMessage.setBody(signed);
        return signatureMessage;
    }

    /**
     * When a multipart header exists it is attached as a real header, and only the text after the
     * first marker is kept as body, so the header text is not repeated inside the content.
     */
    private static MimeMessage createBodyPart(MimeHeader multipartHeader, String body) {
        MimeMessage payload = new MimeMessage();
        if ( multipartHeader != null) {
            payload.addHeader(multipartHeader);
        }
        payload.setBody(splitHeaderAndBody(body)[1]);
        return payload;
    }

    /**
     * Splits at the first occurrence of the marker. A marker at index 0, or none at all, gives a
     * null header and the whole text as content. Example: a marker at index 10 gives a header of
     * characters 0 to 9 and content starting at 10 plus separator.length().
     */
    private static String[] splitHeaderAndBody(String body) {
        int headerEndIndex = body.indexOf(constantStrings[5]);
        String header = headerEndIndex > 0 ? body.substring(0, headerEndIndex) : null;
        String content = headerEndIndex > 0 ? body.substring(headerEndIndex + separator.length()) : body;
        return new String[] {header, content};
    }

    /**
     * Reads the spooled message as US-ASCII, drops its top header block, and adds the multipart
     * header text and separator in front when there is one. Example: with no parts the result is
     * just the text after the first marker.
     */
    private static String rebuildBody(MimeHeader multipartHeader, EmailMessage email) throws Exception {
        byte[] spooledMessage = email.getMessage();
        String bodyToEncrypt = new String(spooledMessage, StandardCharsets.US_ASCII);
        String[] headerAndBody = splitHeaderAndBody(bodyToEncrypt);
        try {
            return multipartHeader != null ? multipartHeader + separator + headerAndBody[1] : headerAndBody[1];
        } catch (Exception e) {
            throw checkException(e);
        }
    }

    /**
     * Separator between header text and body, taken from entry 9 of the table.
     */
    private static final String separator;
    /**
     * Passphrase given to every secret-key decryptor built in this class, taken from entry 7.
     */
    private static final char[] secretKeyPassphrase;
    /**
     * Twelve-entry table, filled once at class load by the static block below and read by index
     * everywhere else.
     */
    private static final String[] constantStrings;
    static {
        // decodes the packed string table
        String[] decoded = new String[12];
        int count = 0;
        // The first call fills slots from 0 and returns the next free slot; the second call
        // continues from that slot with its own key.
        count = unpackStrings("", 'I', 17, decoded, count);
        unpackStrings("", '\n', 84, decoded, count);
        constantStrings = decoded;
        separator = constantStrings[9];
        secretKeyPassphrase = constantStrings[7].toCharArray();
    }

    /**
     * Reads length-prefixed records from packed. The first length comes from the parameter, and
     * each later one from the char right after the previous record. Each char is XORed with key
     * combined with a mask chosen by its position. Every record is interned and stored at
     * target[count], and the updated count is returned.
     */
    private static int unpackStrings(String packed, int length, int key, String[] target, int count) {
        int index = -1;
        while (true) {
            // Starting at -1 makes the first record begin at 0; later this increment steps over
            // the length char. Example: a length of 5 covers chars 0 to 4, the next length is read
            // at 5, and the next record starts at 6.
            index++;
            char[] chars = packed.substring(index, index + length).toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask cycles with period seven, so positions 0, 7 and 14 share the same mask.
                switch (position % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            // Stops once the position after a record reaches the end, so no trailing length char
            // is read.
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    private PgpMimeSecurer() {
    }

    /**
     * Returns the exception unchanged, so callers rethrow the original.
     */
    private static Exception checkException(Exception e) {
        return e;
    }
}

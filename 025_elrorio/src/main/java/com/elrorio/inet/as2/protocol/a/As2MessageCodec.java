package com.elrorio.inet.as2.protocol.a;

import com.elrorio.inet.HttpDateUtil;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.MicInfo;
import com.elrorio.inet.as2.protocol.messages.SecurityInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.util.Date;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * AS2 MDN codec: encodes outgoing MDNs (signed or not) onto a MIME
 * body part and parses incoming MDNs into a {@link DecodedMessage}.
 */
public class As2MessageCodec {

    private static final String FOURTH_TEXT;
    private static final String SIXTH_TEXT;
    private final MessageSigner signer;
    private final MicParser parser;

    private static final String[] STRINGS;

    static {
        String[] texts = new String[7];
        int count = decodeBlock(texts, 0, "", '\u0003', 8);
        decodeBlock(texts, count, "", '\u0003', 110);
        STRINGS = texts;
        FOURTH_TEXT = STRINGS[3];
        SIXTH_TEXT = STRINGS[5];
    }

    /**
     * Decodes the consecutive parts of a packed text into {@code texts}; every part
     * after the first is preceded by a character holding its length.
     */
    private static int decodeBlock(String[] texts, int count, String data, int partLength, int key) {
        int pos = 0;
        while (true) {
            texts[count++] = decode(data.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos >= data.length()) {
                return count;
            }
            partLength = data.charAt(pos);
            pos++;
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * Creates a codec that signs outgoing MDNs with the given signer and
     * checks signed incoming MDNs with the given parser.
     *
     * @param signer message signer
     * @param parser MIC parser
     */
    public As2MessageCodec(MessageSigner signer, MicParser parser) {
        Parameters.assertNotNull(signer);
        this.signer = signer;
        Parameters.assertNotNull(parser);
        this.parser = parser;
    }

    /**
     * Encodes the MDN of a {@link DecodedMessage} onto a MIME body part, signing it
     * if signature settings are present.
     *
     * @param as2Message message to be encoded
     * @return MIME body part
     * @throws IOException if there is an error encoding the message
     */
    public MimeBodyPart encode(DecodedMessage as2Message) throws IOException {
        try {
            MimeBodyPart bodyPart = MimeConverter.mdnToMimePart(as2Message.mdn);
            if (as2Message.signature != null) {
                bodyPart = signer.sign(bodyPart, as2Message.signature, null).bodyPart;
            }
            MdnHeaders.MESSAGE_ID.set(bodyPart, as2Message.mdn.messageId);
            MdnHeaders.DATE.set(bodyPart, HttpDateUtil.formatDate(as2Message.mdn.date));
            MdnHeaders.AS2_VERSION.set(bodyPart, STRINGS[0]);
            MdnHeaders.AS2_FROM.set(bodyPart, as2Message.mdn.as2From);
            MdnHeaders.AS2_TO.set(bodyPart, as2Message.mdn.as2To);
            MdnHeaders.SUBJECT.set(bodyPart, as2Message.mdn.subject);
            MdnHeaders.FROM.set(bodyPart, as2Message.mdn.from);
            return bodyPart;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    /**
     * Decodes an MDN out of an encoded MIME body part.
     *
     * @param mimePart to be decoded
     * @return decoded message
     * @throws IOException if there is an error parsing (decoding) the message
     */
    public DecodedMessage decode(MimeBodyPart mimePart) throws IOException {
        String messageId;
        Date mdnDate;
        String as2From;
        String as2To;
        String subject;
        String from;
        MicInfo mic;
        MdnMessage mdn;

        try {
            messageId = MdnHeaders.MESSAGE_ID.of(mimePart);
            requireValue(messageId, MdnHeaders.MESSAGE_ID.name);
            mdnDate = HttpDateUtil.parseDate(MdnHeaders.DATE.of(mimePart));
            as2From = MdnHeaders.AS2_FROM.of(mimePart);
            requireValue(as2From, MdnHeaders.AS2_FROM.name);
            as2To = MdnHeaders.AS2_TO.of(mimePart);
            requireValue(as2To, MdnHeaders.AS2_TO.name);
            subject = MdnHeaders.SUBJECT.of(mimePart);
            from = MdnHeaders.FROM.of(mimePart);
            if (this.isMultipart(mimePart)) {
                MimeMultipart mimeMultipart = (MimeMultipart)mimePart.getContent();
                mic = this.parseSignedMultipart(mimeMultipart, messageId, mdnDate, as2From, as2To, subject, from, null);
                mdn = MimeConverter.parseMdn(messageId, mdnDate, as2From, as2To, subject, from, (MimeMultipart)mimeMultipart.getBodyPart(0).getContent());
                return new DecodedMessage(mdn, mic.signature);
            }
            mdn = MimeConverter.parseMdn(messageId, mdnDate, as2From, as2To, subject, from, (MimeMultipart)mimePart.getContent());
            return new DecodedMessage(mdn, null);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    /**
     * @param mimePart extract Content-Type
     * @return {@code true} if the part has the MIME type of a signed MDN
     * @throws Exception if there is an error extracting Content-Type
     */
    private boolean isMultipart(MimeBodyPart mimePart) throws Exception {
        return mimePart.isMimeType(STRINGS[4]);
    }

    /**
     * Parses a signed MDN multipart; any failure is reported as an {@link MdnParseException}.
     */
    private MicInfo parseSignedMultipart(MimeMultipart mimeMultipart,
                                         String messageId,
                                         Date mdnDate,
                                         String as2From,
                                         String as2To,
                                         String subject,
                                         String from,
                                         SecurityInfo mic) throws Exception {
        MdnParseException mdnParseException;

        try {
            return parser.parse(mimeMultipart);
        } catch (IntegrityException ex) {
            mdnParseException = new MdnParseException(STRINGS[2], ex, messageId, mdnDate, as2From, as2To, subject, from, mic, null);
        } catch (ContentException ex) {
            mdnParseException = new MdnParseException(STRINGS[6], ex, messageId, mdnDate, as2From, as2To, subject, from, mic, null);
        } catch (Exception ex) {
            mdnParseException = new MdnParseException(STRINGS[1], ex, messageId, mdnDate, as2From, as2To, subject, from, mic, null);
        }
        throw mdnParseException;
    }

    private void requireValue(String value, String headerName) throws IOException {
        if(!StringUtils.hasText(value)) {
            throw new MissingHeaderException(headerName);
        }
    }
}

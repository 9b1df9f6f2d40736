package com.elrorio.inet.as2.protocol.a;

import com.elrorio.inet.as2.protocol.messages.AS2MessagePart;
import com.elrorio.inet.as2.protocol.messages.As2Message;
import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.MicInfo;
import com.elrorio.inet.as2.protocol.messages.SecurityInfo;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Utility for converting AS2 messages to and from MIME parts, and for parsing
 * MDNs out of MIME multiparts.
 */
public class MimeConverter {

    private static final String[] TEXTS;

    static {
        String[] texts = new String[13];
        int count = decodeBlock(texts, 0, "", ' ', 105);
        decodeBlock(texts, count, "", '\u0019', 127);
        TEXTS = texts;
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
                    mask = 105;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * Converts an AS2 message into a MIME body part; several message parts are
     * wrapped into a MIME multipart.
     *
     * @param message AS2 message
     * @return MIME body part
     * @throws Exception if there is an error building the part
     */
    public static MimeBodyPart toMimePart(As2Message message) throws Exception {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();

        if (message.parts.length > 1) {
            MimeMultipart multipart = new MimeMultipart(String.format(TEXTS[12], message.parts[0].contentType));

            for (AS2MessagePart messagePart : message.parts) {
                MimeBodyPart part = new MimeBodyPart();
                populatePart(messagePart, part);
                multipart.addBodyPart(part);
            }
            String contentType = multipart.getContentType();
            mimeBodyPart.setContent(multipart, contentType);
            MdnHeaders.CONTENT_TYPE.set(mimeBodyPart, MimeUtility.unfold(contentType));
        } else {
            populatePart(message.parts[0], mimeBodyPart);
        }

        return mimeBodyPart;
    }

    /**
     * Converts a single inner MIME body part into an {@link As2Message}.
     *
     * @param outerMicMessageId message id
     * @param mdnDate message date
     * @param as2From AS2-From header
     * @param as2To AS2-To header
     * @param subject Subject header
     * @param from From header
     * @param mic security info
     * @param innerPart inner body part
     * @return AS2 message
     * @throws Exception if there is an error extracting the part
     */
    public static As2Message fromMimePart(String outerMicMessageId,
                                          Date mdnDate,
                                          String as2From,
                                          String as2To,
                                          String subject,
                                          String from,
                                          SecurityInfo mic,
                                          MimeBodyPart innerPart) throws Exception {
        AS2MessagePart part = toMessagePart(innerPart);
        return new As2Message(outerMicMessageId, mdnDate, as2From, as2To, subject, from, mic, part);
    }

    /**
     * Converts a multipart of AS2 body parts into an {@link As2Message}.
     *
     * @param outerMicMessageId message id
     * @param mdnDate message date
     * @param as2From AS2-From header
     * @param as2To AS2-To header
     * @param subject Subject header
     * @param from From header
     * @param mic security info
     * @param mimeMultipart MIME multipart
     * @return AS2 message
     * @throws Exception if there is an error extracting the parts
     */
    public static As2Message fromMultipart(String outerMicMessageId,
                                           Date mdnDate,
                                           String as2From,
                                           String as2To,
                                           String subject,
                                           String from,
                                           SecurityInfo mic,
                                           MimeMultipart mimeMultipart) throws Exception {
        AS2MessagePart[] messageParts = new AS2MessagePart[mimeMultipart.getCount()];

        for (int i = 0; i < messageParts.length; i++) {
            messageParts[i] = toMessagePart((MimeBodyPart)mimeMultipart.getBodyPart(i));
        }
        return new As2Message(outerMicMessageId, mdnDate, as2From, as2To, subject, from, mic, messageParts);
    }

    /**
     * Builds an MDN MIME multipart from its text part and its report part.
     *
     * @param mdnMessage MDN to encode
     * @return MIME body part
     * @throws Exception if there is an error building the part
     */
    public static MimeBodyPart mdnToMimePart(MdnMessage mdnMessage) throws Exception {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        MimeMultipart mimeMultipart = new MimeMultipart(TEXTS[3]);

        mimeMultipart.addBodyPart(buildTextPart(mdnMessage));
        mimeMultipart.addBodyPart(buildReportPart(mdnMessage));
        mimeBodyPart.setContent(mimeMultipart, mimeMultipart.getContentType());
        MdnHeaders.CONTENT_TYPE.set(mimeBodyPart, MimeUtility.unfold(mimeMultipart.getContentType()));

        return mimeBodyPart;
    }

    /**
     * Parses a MIME multipart into an {@link MdnMessage}.
     *
     * @param micId message id
     * @param mdnDate MDN date
     * @param as2From AS2-From header
     * @param as2To AS2-To header
     * @param subject Subject header
     * @param from From header
     * @param mimeMultipart parsed MIME multipart
     * @return the MDN message
     * @throws Exception if any required part is missing or cannot be parsed
     */
    public static MdnMessage parseMdn(String micId, Date mdnDate, String as2From, String as2To, String subject, String from, MimeMultipart mimeMultipart) throws Exception {
        MimeBodyPart bodyPart = (MimeBodyPart)mimeMultipart.getBodyPart(0);
        
        String text = (String)bodyPart.getContent();
        bodyPart = (MimeBodyPart)mimeMultipart.getBodyPart(1);
        byte[] bytes = StreamUtils.readAllBytes(bodyPart.getInputStream());
        MdnReport mdnReport = MdnReportCodec.parse(new String(bytes, StandardCharsets.UTF_8));
        String reportingUa = MdnHeaders.REPORTING_UA.of(mdnReport);
        String mdnGateway = MdnHeaders.MDN_GATEWAY.of(mdnReport);
        String originalRecipient = unquoteMessageId(MdnHeaders.ORIGINAL_RECIPIENT.of(mdnReport));
        String finalRecipient = unquoteMessageId(MdnHeaders.FINAL_RECIPIENT.of(mdnReport));
        String originalMessageId = MdnHeaders.ORIGINAL_MESSAGE_ID.of(mdnReport);
        Disposition disposition = DispositionCodec.parse(MdnHeaders.DISPOSITION.of(mdnReport));
        List failures;
        if (MdnHeaders.FAILURE.in(mdnReport)) {
            failures = MdnHeaders.FAILURE.listOf(mdnReport);
        } else {
            failures = Collections.emptyList();
        }
        List errors;
        if (MdnHeaders.ERROR.in(mdnReport)) {
            errors = MdnHeaders.ERROR.listOf(mdnReport);
        } else {
            errors = Collections.emptyList();
        }
        List warnings;
        if (MdnHeaders.WARNING.in(mdnReport)) {
            warnings = MdnHeaders.WARNING.listOf(mdnReport);
        } else {
            warnings = Collections.emptyList();
        }
        MicInfo micInfo = null;
        if (MdnHeaders.RECEIVED_CONTENT_MIC.in(mdnReport)) {
            micInfo = MicCodec.parse(MdnHeaders.RECEIVED_CONTENT_MIC.of(mdnReport));
        }

        return new MdnMessage(
                micId,
                mdnDate,
                as2From,
                as2To,
                subject,
                from,
                text,
                reportingUa,
                mdnGateway,
                originalRecipient,
                finalRecipient,
                originalMessageId,
                disposition,
                (String[])failures.toArray(new String[failures.size()]),
                (String[])errors.toArray(new String[errors.size()]),
                (String[])warnings.toArray(new String[warnings.size()]), micInfo);
    }

    /**
     * Builds the text part of an MDN's multipart report.
     *
     * @param mdnMessage MDN message
     * @return MIME body part
     * @throws Exception if there is an error building the part
     */
    public static MimeBodyPart buildTextPart(MdnMessage mdnMessage) throws Exception {
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setContent(mdnMessage.text, TEXTS[6]);
        MdnHeaders.CONTENT_TYPE.set(textPart, TEXTS[11]);
        return textPart;
    }

    /**
     * Builds the report part of an MDN's multipart report from the MDN's fields.
     *
     * @param mdnMessage MDN message
     * @return MIME body part
     * @throws Exception if there is an error building the part
     */
    public static MimeBodyPart buildReportPart(MdnMessage mdnMessage) throws Exception {
        MdnReport mdnReport = new MdnReport();

        try {
            if (mdnMessage.reportingUa != null) {
                MdnHeaders.REPORTING_UA.set(mdnReport, mdnMessage.reportingUa);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            if (mdnMessage.mdnGateway != null) {
                MdnHeaders.MDN_GATEWAY.set(mdnReport, mdnMessage.mdnGateway);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            if (mdnMessage.originalRecipient != null) {
                MdnHeaders.ORIGINAL_RECIPIENT.set(mdnReport, quoteMessageId(mdnMessage.originalRecipient));
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            MdnHeaders.FINAL_RECIPIENT.set(mdnReport, quoteMessageId(mdnMessage.finalRecipient));

            if (mdnMessage.originalMessageId != null) {
                MdnHeaders.ORIGINAL_MESSAGE_ID.set(mdnReport, mdnMessage.originalMessageId);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            MdnHeaders.DISPOSITION.set(mdnReport, DispositionCodec.format(mdnMessage.disposition));
            MdnHeaders.FAILURE.set(mdnReport, CollectionUtils.toList(mdnMessage.failures));
            MdnHeaders.ERROR.set(mdnReport, CollectionUtils.toList(mdnMessage.errors));
            MdnHeaders.WARNING.set(mdnReport, CollectionUtils.toList(mdnMessage.warnings));

            if (mdnMessage.receivedContentMic != null) {
                MdnHeaders.RECEIVED_CONTENT_MIC.set(mdnReport, MicCodec.format(mdnMessage.receivedContentMic));
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        MimeBodyPart reportPart = new MimeBodyPart();
        reportPart.setContent(MdnReportCodec.format(mdnReport), TEXTS[0]);
        MdnHeaders.CONTENT_TYPE.set(reportPart, TEXTS[5]);
        return reportPart;
    }

    /**
     * Prefixes a recipient header value unless it already starts with the prefix.
     *
     * @param messageId header value
     * @return the prefixed value
     */
    public static String quoteMessageId(String messageId) {
        return (messageId != null && !messageId.startsWith(TEXTS[1])) ? String.format(TEXTS[7], TEXTS[1], messageId) : messageId;
    }

    /**
     * Strips the prefix from a recipient header value.
     *
     * @param messageId header value
     * @return the unquoted value
     */
    public static String unquoteMessageId(String messageId) {
        return (messageId != null && messageId.startsWith(TEXTS[4])) ? messageId.substring(TEXTS[1].length() + 1).trim() : messageId;
    }

    /**
     * Populates a body part with the content of a message part and its
     * Content-Type / Content-Transfer-Encoding / Content-Disposition headers.
     *
     * @param part source message part
     * @param bodyPart target body part
     * @throws Exception if there is an error populating the part
     */
    public static void populatePart(AS2MessagePart part, MimeBodyPart bodyPart) throws Exception {
        bodyPart.setDataHandler(new DataHandler(new MessagePartSource(part, null)));
        MdnHeaders.CONTENT_TYPE.set(bodyPart, part.contentType);
        MdnHeaders.CONTENT_TRANSFER_ENCODING.set(bodyPart, TEXTS[2]);
        MdnHeaders.CONTENT_DISPOSITION.set(bodyPart, String.format(TEXTS[9], MimeUtility.encodeText(part.fileName)));
    }

    /**
     * Converts a MIME body part into an AS2 message part.
     *
     * @param bodyPart source body part
     * @return AS2 message part
     * @throws Exception if the part cannot be converted
     */
    public static AS2MessagePart toMessagePart(MimeBodyPart bodyPart) throws Exception {
        return new AS2MessagePart(fileNameOf(bodyPart), null, null, null, null, contentTypeOf(bodyPart), new PartDataSource(bodyPart, null));
    }

    /**
     * Returns the body part's Content-Type, or a fallback value if it
     * cannot be read.
     *
     * @param bodyPart source body part
     * @return content type
     */
    public static String contentTypeOf(MimeBodyPart bodyPart) {
        String contentType;

        try {
            contentType = bodyPart.getContentType();
        } catch (MessagingException e) {
            contentType = TEXTS[10];
        }
        return contentType;
    }

    /**
     * Extracts the file name from the part's Content-Disposition header.
     *
     * @param bodyPart source body part
     * @return decoded file name, or null if not present or unreadable
     */
    public static String fileNameOf(MimeBodyPart bodyPart) {
        String fileName = null;

        try {
            String disposition = MdnHeaders.CONTENT_DISPOSITION.of(bodyPart);
            String forFileNameBegins = TEXTS[8];
            int forFileNameBeginsIndex = disposition.indexOf(forFileNameBegins);
            if (forFileNameBeginsIndex == -1) {
                return null;
            }
            int forFileNameEnds = disposition.indexOf(';', forFileNameBeginsIndex);
            int beginIndex;
            int endIndex;

            try {
                beginIndex = forFileNameBeginsIndex + forFileNameBegins.length();

                if (forFileNameEnds != -1) {
                    endIndex = forFileNameEnds;
                } else
                    endIndex = disposition.length();
            } catch (Exception e) {
                throw unwrapException(e);
            }
            String fileNameValue = disposition.substring(beginIndex, endIndex);
            fileName = MimeUtility.decodeText(StringUtils.strip(fileNameValue, "", "").trim());
        } catch (Exception ex) {
            return null;
        }
        return fileName;
    }

    private MimeConverter() {
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
}

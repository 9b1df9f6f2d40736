package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.messages.DigestHeader;
import com.elrorio.inet.as2.protocol.messages.DispositionInfo;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.MessageContext;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IoUtils;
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

public class MimeConverter {
    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed chunks, each block with its own key.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ',';
        int key = 120;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0012';
                position = -1;
                key = 91;
                lastBlock = true;
            }
        }
        strings = decoded;
    }

    private MimeConverter() {
    }

    public static MimeBodyPart toMimeBody(AS2Message message) throws Exception {
        MimeBodyPart mimeBody = new MimeBodyPart();
        if (message.parts.length > 1) {
            MimeMultipart multipart = new MimeMultipart(String.format(strings[11], message.parts[0].contentType));
            for (MessagePart part : message.parts) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                writePart(part, bodyPart);
                multipart.addBodyPart(bodyPart);
            }
            String contentType = multipart.getContentType();
            mimeBody.setContent(multipart, contentType);
            MdnField.CONTENT_TYPE.set(mimeBody, MimeUtility.unfold(contentType));
        } else {
            writePart(message.parts[0], mimeBody);
        }
        return mimeBody;
    }

    public static AS2Message fromMimeBodyPart(String from, Date date, String to, String reference, String messageId, String subject, MessageContext context, MimeBodyPart mimeBody) throws Exception {
        MessagePart part = toMessagePart(mimeBody);
        return new AS2Message(from, date, to, reference, messageId, subject, context, part);
    }

    public static AS2Message fromMultipart(String from, Date date, String to, String reference,
                              String messageId, String subject, MessageContext context, MimeMultipart multipart) throws Exception {
        MessagePart[] parts = new MessagePart[multipart.getCount()];
        for (int i = 0; i < parts.length; ++i) {
            MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart(i);
            parts[i] = toMessagePart(bodyPart);
        }
        return new AS2Message(from, date, to, reference, messageId, subject, context, parts);
    }

    public static MimeBodyPart mdnToMimeBody(MdnMessage mdn) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        MimeMultipart multipart = new MimeMultipart(strings[0]);
        multipart.addBodyPart(toTextPart(mdn));
        multipart.addBodyPart(toReportPart(mdn));
        part.setContent(multipart, multipart.getContentType());
        MdnField.CONTENT_TYPE.set(part, MimeUtility.unfold(multipart.getContentType()));
        return part;
    }

    public static MdnMessage fromMdnMultipart(String from, Date date, String to, String reference,
                                              String subject, String messageId, MimeMultipart multipart) throws Exception {
        String text = (String) ((MimeBodyPart) multipart.getBodyPart(0)).getContent();
        MimeBodyPart report = (MimeBodyPart) multipart.getBodyPart(1);
        byte[] bytes = IoUtils.readBytes(report.getInputStream());
        String content = new String(bytes, StandardCharsets.UTF_8);
        MdnHeaders headers = MdnCodec.parseMdn(content);
        String reportingUa = MdnField.REPORTING_UA.of(headers);
        String mdnGateway = MdnField.MDN_GATEWAY.of(headers);
        String originalRecipient = decodeRecipient(MdnField.ORIGINAL_RECIPIENT.of(headers));
        String finalRecipient = decodeRecipient(MdnField.FINAL_RECIPIENT.of(headers));
        String originalMessageId = MdnField.ORIGINAL_MESSAGE_ID.of(headers);
        DispositionInfo disposition = DispositionCodec.parseDisposition(MdnField.DISPOSITION.of(headers));
        List<String> _failures = MdnField.FAILURE.in(headers) ? MdnField.FAILURE.listOf(headers) : Collections.emptyList();
        String[] failures = _failures.toArray(new String[_failures.size()]);
        List<String> _errors = MdnField.ERROR.in(headers) ? MdnField.ERROR.listOf(headers) : Collections.emptyList();
        String[] errors = _errors.toArray(new String[_errors.size()]);
        List<String> _warnings = MdnField.WARNING.in(headers) ? MdnField.WARNING.listOf(headers) : Collections.emptyList();
        String[] warnings = _warnings.toArray(new String[_warnings.size()]);
        DigestHeader receivedContentMic = MdnField.RECEIVED_CONTENT_MIC.in(headers) ? MicCodec.parseMic(MdnField.RECEIVED_CONTENT_MIC.of(headers)) : null;
        return new MdnMessage(from, date, to, reference, subject, messageId, text, reportingUa,
                mdnGateway, originalRecipient, finalRecipient, originalMessageId, disposition, failures, errors, warnings, receivedContentMic);
    }

    public static MimeBodyPart toTextPart(MdnMessage mdn) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setContent(mdn.text, strings[2]);
        MdnField.CONTENT_TYPE.set(part, strings[6]);
        return part;
    }

    public static MimeBodyPart toReportPart(MdnMessage mdn) throws Exception {
        MdnHeaders headers = new MdnHeaders();
        if (mdn.reportingUa != null) {
            MdnField.REPORTING_UA.set(headers, mdn.reportingUa);
        }
        if (mdn.mdnGateway != null) {
            MdnField.MDN_GATEWAY.set(headers, mdn.mdnGateway);
        }
        if (mdn.originalRecipient != null) {
            MdnField.ORIGINAL_RECIPIENT.set(headers, encodeRecipient(mdn.originalRecipient));
        }

        MdnField.FINAL_RECIPIENT.set(headers, encodeRecipient(mdn.finalRecipient));

        if (mdn.originalMessageId != null) {
            MdnField.ORIGINAL_MESSAGE_ID.set(headers, mdn.originalMessageId);
        }
        MdnField.DISPOSITION.set(headers, DispositionCodec.formatDisposition(mdn.disposition));
        MdnField.FAILURE.set(headers, CollectionUtil.listOf(mdn.failures));
        MdnField.ERROR.set(headers, CollectionUtil.listOf(mdn.errors));
        MdnField.WARNING.set(headers, CollectionUtil.listOf(mdn.warnings));
        if (mdn.receivedContentMic != null) {
            MdnField.RECEIVED_CONTENT_MIC.set(headers, MicCodec.formatMic(mdn.receivedContentMic));
        }

        MimeBodyPart part = new MimeBodyPart();
        String content = MdnCodec.formatMdn(headers);
        part.setContent(content, strings[10]);
        MdnField.CONTENT_TYPE.set(part, strings[7]);
        return part;
    }

    public static String encodeRecipient(String recipient) {
        if (recipient == null) return recipient;
        if (recipient.startsWith(strings[5])) return recipient;
        return String.format(strings[8], strings[3], recipient);
    }

    public static String decodeRecipient(String recipient) {
        if (recipient == null) return recipient;
        if (!recipient.startsWith(strings[3])) return recipient;
        return recipient.substring(strings[3].length() + 1).trim();
    }

    public static void writePart(MessagePart part, MimeBodyPart bodyPart) throws Exception {
        DataHandler handler = new DataHandler(new MessagePartDataSource(part));
        bodyPart.setDataHandler(handler);
        MdnField.CONTENT_TYPE.set(bodyPart, part.contentType);
        MdnField.CONTENT_TRANSFER_ENCODING.set(bodyPart, strings[4]);
        String fileName = MimeUtility.encodeText(part.fileName);
        String contentDisposition = String.format(strings[9], fileName);
        MdnField.CONTENT_DISPOSITION.set(bodyPart, contentDisposition);
    }

    public static MessagePart toMessagePart(MimeBodyPart mimeBody) throws Exception {
        String fileName = fileNameOf(mimeBody);
        String contentType = contentTypeOf(mimeBody);
        MimeBodyPartDataSource dataSource = new MimeBodyPartDataSource(mimeBody);
        return new MessagePart(fileName, null, null, null, null, contentType, dataSource);
    }

    public static String contentTypeOf(MimeBodyPart mimeBody) {
        try {
            return mimeBody.getContentType();
        } catch (MessagingException ignored) {
            return strings[1];
        }
    }

    public static String fileNameOf(MimeBodyPart mimeBody) {
        try {
            String contentDisposition = MdnField.CONTENT_DISPOSITION.of(mimeBody);
            String prefix = strings[12];
            int beginIndex = contentDisposition.indexOf(prefix);
            if (beginIndex == -1) {
                return null;
            }
            int endIndex = contentDisposition.indexOf(';', beginIndex);

            String encodedName = contentDisposition.substring(
                    beginIndex + prefix.length(),
                    endIndex != -1 ? endIndex : contentDisposition.length()
            );

            encodedName = StringUtils.stripAffixes(encodedName, "", "").trim();
            return MimeUtility.decodeText(encodedName);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

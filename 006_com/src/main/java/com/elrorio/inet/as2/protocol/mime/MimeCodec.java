package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.ContentTypes;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.messages.Digest;
import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.MessagePart;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MimeCodec {

    private static final String[] mimeStrings;

    public static MimeBodyPart toMimeBodyPart(AS2Message message) throws Exception {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();

        if (message.parts.length > 1) {
            MimeMultipart multipart = new MimeMultipart(String.format(mimeStrings[0], message.parts[0].contentType));
            MessagePart[] parts = message.parts;

            for (MessagePart part : parts) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                setPartContent(part, bodyPart);
                multipart.addBodyPart(bodyPart);
            }


            String contentType = multipart.getContentType();
            mimeBodyPart.setContent(multipart, ContentTypes.normalize(contentType));
            MdnField.CONTENT_TYPE.set(mimeBodyPart, MimeUtility.unfold(contentType));
        } else {
            setPartContent(message.parts[0], mimeBodyPart);
        }

        return mimeBodyPart;
    }

    public static void setPartContent(MessagePart part, MimeBodyPart bodyPart) throws Exception {
        bodyPart.setDataHandler(new DataHandler(new MessagePartDataSource(part)));
        MdnField.CONTENT_TYPE.set(bodyPart, part.contentType);
        MdnField.CONTENT_TRANSFER_ENCODING.set(bodyPart, mimeStrings[2]);
        MdnField.CONTENT_DISPOSITION.set(bodyPart, String.format(mimeStrings[12], MimeUtility.encodeText(part.fileName)));
    }

    public static AS2Message parseMessage(String messageType,
                                          Date messageDateTime,
                                          String sender,
                                          String receiver,
                                          String senderAs2Id,
                                          String receiverAs2Id,
                                          MessageInfo info,
                                          MimeBodyPart mimeBodyPart) throws Exception {
        MessagePart part = readPart(mimeBodyPart);

        return new AS2Message(
                messageType,
                messageDateTime,
                sender,
                receiver,
                senderAs2Id,
                receiverAs2Id,
                info,
                part);
    }

    public static AS2Message parseMultipartMessage(
            String messageType,
            Date messageDateTime,
            String sender,
            String receiver,
            String senderAs2Id,
            String receiverAs2Id,
            MessageInfo info,
            MimeMultipart multipart
    ) throws Exception {
        MessagePart[] parts = new MessagePart[multipart.getCount()];

        for (int i = 0; i < parts.length; ++i) {
            MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart(i);
            parts[i] = readPart(bodyPart);
        }

        return new AS2Message(
                messageType,
                messageDateTime,
                sender,
                receiver,
                senderAs2Id,
                receiverAs2Id,
                info,
                parts);
    }

    public static MimeBodyPart toMdnMimePart(MdnMessage message) throws Exception {
        MimeBodyPart mdnMimeBodyPart = new MimeBodyPart();
        MimeMultipart multipart = new MimeMultipart(mimeStrings[1]);

        MimeBodyPart textPart = buildTextPart(message);
        multipart.addBodyPart(textPart);

        MimeBodyPart reportPart = buildReportPart(message);
        multipart.addBodyPart(reportPart);

        mdnMimeBodyPart.setContent(multipart, multipart.getContentType());
        MdnField.CONTENT_TYPE.set(mdnMimeBodyPart, MimeUtility.unfold(multipart.getContentType()));

        return mdnMimeBodyPart;
    }

    public static MdnMessage parseMdn(String id,
                                      Date messageDateTime,
                                      String sender,
                                      String receiver,
                                      String senderAs2Id,
                                      String receiverAs2Id,
                                      MimeMultipart multipart) throws Exception {
        MimeBodyPart textPart = (MimeBodyPart) multipart.getBodyPart(0);
        String text = (String) textPart.getContent();

        MimeBodyPart reportPart = (MimeBodyPart) multipart.getBodyPart(1);
        byte[] reportTextBytes = IOTools.readAll(reportPart.getInputStream());

        ReportFields reportTextMap = ReportTextCodec.parse(new String(reportTextBytes, StandardCharsets.UTF_8));

        String reportingUa = MdnField.REPORTING_UA.of(reportTextMap);
        String mdnGateway = MdnField.MDN_GATEWAY.of(reportTextMap);
        String originalRecipient = stripRecipientPrefix(MdnField.ORIGINAL_RECIPIENT.of(reportTextMap));
        String finalRecipient = stripRecipientPrefix(MdnField.FINAL_RECIPIENT.of(reportTextMap));
        String originalMessageId = MdnField.ORIGINAL_MESSAGE_ID.of(reportTextMap);
        DispositionType disposition = DispositionCodec.parse(MdnField.DISPOSITION.of(reportTextMap));

        List<String> failure = MdnField.FAILURE.in(reportTextMap) ? MdnField.FAILURE.listOf(reportTextMap) : Collections.emptyList();
        List<String> error = MdnField.ERROR.in(reportTextMap) ? MdnField.ERROR.listOf(reportTextMap) : Collections.emptyList();
        List<String> warning = MdnField.WARNING.in(reportTextMap) ? MdnField.WARNING.listOf(reportTextMap) : Collections.emptyList();

        Digest receivedContentMic = MdnField.RECEIVED_CONTENT_MIC.in(reportTextMap) ?
                MicCodec.parse(MdnField.RECEIVED_CONTENT_MIC.of(reportTextMap)) :
                null;

        return new MdnMessage(
                id,
                messageDateTime,
                sender,
                receiver,
                senderAs2Id,
                receiverAs2Id,
                text,
                reportingUa,
                mdnGateway,
                originalRecipient,
                finalRecipient,
                originalMessageId,
                disposition,
                failure.toArray(new String[failure.size()]),
                error.toArray(new String[error.size()]),
                warning.toArray(new String[warning.size()]),
                receivedContentMic);
    }

    public static MimeBodyPart buildTextPart(MdnMessage message) throws Exception {
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setContent(message.text, mimeStrings[7]);
        MdnField.CONTENT_TYPE.set(textPart, mimeStrings[10]);

        return textPart;
    }

    public static MimeBodyPart buildReportPart(MdnMessage message) throws Exception {
        ReportFields reportTextMap = new ReportFields();

        if (message.reportingUa != null) {
            MdnField.REPORTING_UA.set(reportTextMap, message.reportingUa);
        }

        if (message.mdnGateway != null) {
            MdnField.MDN_GATEWAY.set(reportTextMap, message.mdnGateway);
        }

        if (message.originalRecipient != null) {
            MdnField.ORIGINAL_RECIPIENT.set(reportTextMap, addRecipientPrefix(message.originalRecipient));
        }

        MdnField.FINAL_RECIPIENT.set(reportTextMap, addRecipientPrefix(message.finalRecipient));

        if (message.originalMessageId != null) {
            MdnField.ORIGINAL_MESSAGE_ID.set(reportTextMap, message.originalMessageId);
        }

        MdnField.DISPOSITION.set(reportTextMap, DispositionCodec.format(message.disposition));
        MdnField.FAILURE.set(reportTextMap, ArrayTools.toList(message.failures));
        MdnField.ERROR.set(reportTextMap, ArrayTools.toList(message.errors));
        MdnField.WARNING.set(reportTextMap, ArrayTools.toList(message.warnings));

        if (message.receivedContentMic != null) {
            MdnField.RECEIVED_CONTENT_MIC.set(reportTextMap, MicCodec.format(message.receivedContentMic));
        }

        MimeBodyPart reportPart = new MimeBodyPart();
        reportPart.setContent(ReportTextCodec.serialize(reportTextMap), mimeStrings[8]);
        MdnField.CONTENT_TYPE.set(reportPart, mimeStrings[6]);

        return reportPart;
    }

    public static String addRecipientPrefix(String recipient) {
        return recipient != null && !recipient.startsWith(mimeStrings[3]) ?
                String.format(mimeStrings[9], mimeStrings[4], recipient) :
                recipient;
    }

    public static String stripRecipientPrefix(String recipient) {
        return recipient != null && recipient.startsWith(mimeStrings[4]) ?
                recipient.substring(mimeStrings[4].length() + 1).trim() :
                recipient;
    }

    public static MessagePart readPart(MimeBodyPart bodyPart) throws Exception {
        String fileName = extractFileName(bodyPart);
        String contentType = getPartContentType(bodyPart);

        return new MessagePart(fileName, null, null, null, null, contentType, new MimePartDataSource(bodyPart));
    }

    public static String getPartContentType(MimeBodyPart part) {
        try {
            return part.getContentType();
        } catch (MessagingException e) {
            return mimeStrings[11];
        }
    }

    public static String extractFileName(MimeBodyPart bodyPart) {
        try {
            String disposition = MdnField.CONTENT_DISPOSITION.of(bodyPart);
            String nameTag = mimeStrings[5];
            int nameTagIndex = disposition.indexOf(nameTag);
            if (nameTagIndex == -1) {
                return null;
            } else {
                int semicolonIndex = disposition.indexOf(';', nameTagIndex);

                int nameTagEnd = nameTagIndex + nameTag.length();
                String encodedFileName = StringTools.replace(disposition.substring(nameTagEnd, semicolonIndex != -1 ? semicolonIndex : disposition.length()), "", "").trim();
                return MimeUtility.decodeText(encodedFileName);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private MimeCodec() {
        // intentionally empty
    }

    static {
        // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int chunkLength = 18;
        int position = -1;
        int mask = 90;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int step;
                switch (index % 7) {
                    case 0:
                        step = 56;
                        break;
                    case 1:
                        step = 29;
                        break;
                    case 2:
                        step = 108;
                        break;
                    case 3:
                        step = 54;
                        break;
                    case 4:
                        step = 45;
                        break;
                    case 5:
                        step = 64;
                        break;
                    default:
                        step = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ step));
            }
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            chunkLength = 24;
            position = -1;
            mask = 103;
            lastBlock = true;
        }

        mimeStrings = decoded;
    }
}

package com.elrorio.inet.as2.protocol.mdn;

import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.Message;
import com.elrorio.inet.as2.protocol.messages.MessageInfo;
import com.elrorio.inet.as2.protocol.messages.MessageOptions;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.inet.as2.protocol.messages.Mic;
import com.elrorio.util.StringUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.CollectionFactory;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class ReportParts {

    //<editor-fold desc="Static fields">
    private static final String[] strings;
    //</editor-fold>

    public static MimeBodyPart buildBodyPart(Message message) throws Exception {
        MimeBodyPart wrapper = new MimeBodyPart();
        if (message.parts.length > 1) {
            MimeMultipart multipart = new MimeMultipart(String.format(strings[2], message.parts[0].contentType));
            for (MessagePart part : message.parts) {
                MimeBodyPart partWrapper = new MimeBodyPart();
                fillPart(part, partWrapper);
                multipart.addBodyPart(partWrapper);
            }
            String contentType = multipart.getContentType();
            wrapper.setContent(multipart, contentType);
            ReportField.CONTENT_TYPE.set(wrapper, MimeUtility.unfold(contentType));
        } else {
            fillPart(message.parts[0], wrapper);
        }
        return wrapper;
    }

    public static Message fromBodyPart(String id,
                                         Date connectTime,
                                         String sender,
                                         String receiver,
                                         String subject,
                                         String subjectCharset,
                                         MessageOptions options,
                                         MimeBodyPart part) throws Exception {

        MessagePart messagePart = readPart(part);
        return new Message(id, connectTime, sender, receiver, subject, subjectCharset, options, messagePart);

    }

    public static Message fromMultipart(String id,
                                          Date connectTime,
                                          String sender,
                                          String receiver,
                                          String subject,
                                          String subjectCharset,
                                          MessageOptions options,
                                          MimeMultipart multipart) throws Exception {

        MessagePart[] parts = new MessagePart[multipart.getCount()];
        for (int i = 0; i < parts.length; i++) {
            MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart(i);
            parts[i] = readPart(part);
        }
        return new Message(id, connectTime, sender, receiver, subject, subjectCharset, options, parts);

    }

    public static MimeBodyPart toReportPart(MessageInfo info) throws Exception {
        MimeBodyPart wrapper = new MimeBodyPart();
        MimeMultipart multipart = new MimeMultipart(strings[11]);
        multipart.addBodyPart(buildTextPart(info));
        multipart.addBodyPart(buildFieldsPart(info));
        wrapper.setContent(multipart, multipart.getContentType());
        ReportField.CONTENT_TYPE.set(wrapper, MimeUtility.unfold(multipart.getContentType()));
        return wrapper;
    }

    public static MessageInfo parseReport(String id,
                                            Date connectTime,
                                            String sender,
                                            String receiver,
                                            String subject,
                                            String subjectCharset,
                                            MimeMultipart parts) throws Exception {

        MimeBodyPart textPart = (MimeBodyPart) parts.getBodyPart(0);
        String text = (String) textPart.getContent();
        MimeBodyPart fieldsPart = (MimeBodyPart) parts.getBodyPart(1);
        byte[] fieldsContent = IoUtils.readBytes(fieldsPart.getInputStream());
        String fieldsString = new String(fieldsContent, StandardCharsets.UTF_8);
        ReportFields fields = ReportText.parse(fieldsString);
        String reportingUa = ReportField.REPORTING_UA.of(fields);
        String mdnGateway = ReportField.MDN_GATEWAY.of(fields);
        String originalRecipient = decodeAddress(ReportField.ORIGINAL_RECIPIENT.of(fields));
        String finalRecipient = decodeAddress(ReportField.FINAL_RECIPIENT.of(fields));
        String originalMessageId = ReportField.ORIGINAL_MESSAGE_ID.of(fields);
        Disposition disposition = DispositionParser.parse(ReportField.DISPOSITION.of(fields));
        List<String> failures = ReportField.FAILURE.in(fields) ? ReportField.FAILURE.listOf(fields) : Collections.<String>emptyList();
        List<String> errors = ReportField.ERROR.in(fields) ? ReportField.ERROR.listOf(fields) : Collections.<String>emptyList();
        List<String> warnings = ReportField.WARNING.in(fields) ? ReportField.WARNING.listOf(fields) : Collections.<String>emptyList();
        Mic receivedContentMic = ReportField.RECEIVED_CONTENT_MIC.in(fields) ? MicCodec.decode(ReportField.RECEIVED_CONTENT_MIC.of(fields)) : null;
        MessageInfo info = new MessageInfo(id, connectTime, sender, receiver, subject, subjectCharset, text,
                reportingUa, mdnGateway, originalRecipient, finalRecipient, originalMessageId, disposition,
                failures.toArray(new String[failures.size()]),
                errors.toArray(new String[errors.size()]),
                warnings.toArray(new String[warnings.size()]),
                receivedContentMic);
        return info;

    }

    public static MimeBodyPart buildTextPart(MessageInfo info) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setContent(info.content, strings[5]);
        ReportField.CONTENT_TYPE.set(part, strings[4]);
        return part;
    }

    public static MimeBodyPart buildFieldsPart(MessageInfo info) throws Exception {
        ReportFields fields = new ReportFields();
        if (info.reportingUa != null) {
            ReportField.REPORTING_UA.set(fields, info.reportingUa);
        }
        if(info.mdnGateway != null) {
            ReportField.MDN_GATEWAY.set(fields, info.mdnGateway);
        }
        if(info.originalRecipient != null) {
            ReportField.ORIGINAL_RECIPIENT.set(fields, encodeAddress(info.originalRecipient));
        }
        ReportField.FINAL_RECIPIENT.set(fields, encodeAddress(info.finalRecipient));
        if(info.originalMessageId != null) {
            ReportField.ORIGINAL_MESSAGE_ID.set(fields, info.originalMessageId);
        }
        ReportField.DISPOSITION.set(fields, DispositionParser.format(info.disposition));
        ReportField.FAILURE.set(fields, CollectionFactory.copyLinkedList(info.failures));
        ReportField.ERROR.set(fields, CollectionFactory.copyLinkedList(info.errors));
        ReportField.WARNING.set(fields, CollectionFactory.copyLinkedList(info.warnings));
        if(info.receivedContentMic != null) {
            ReportField.RECEIVED_CONTENT_MIC.set(fields, MicCodec.encode(info.receivedContentMic));
        }
        MimeBodyPart part = new MimeBodyPart();
        String text = ReportText.format(fields);
        part.setContent(text, strings[3]);
        ReportField.CONTENT_TYPE.set(part, strings[12]);
        return part;
    }

    public static String encodeAddress(String address) {
        if (address == null || address.startsWith(strings[1])) {
            return address;
        }
        return String.format(strings[8], strings[10], address);
    }

    public static String decodeAddress(String address) {
        if (address == null || !address.startsWith(strings[10])) {
            return address;
        }
        return address.substring(strings[10].length() + 1).trim();
    }

    public static void fillPart(MessagePart part, MimeBodyPart wrapper) throws Exception {
        wrapper.setDataHandler(new DataHandler(new PayloadSource(part)));
        ReportField.CONTENT_TYPE.set(wrapper, part.contentType);
        ReportField.CONTENT_TRANSFER_ENCODING.set(wrapper, strings[0]);
        ReportField.CONTENT_DISPOSITION.set(wrapper, String.format(strings[7], part.fileName));
    }

    public static MessagePart readPart(MimeBodyPart part) throws Exception {
        String fileName = getFileName(part);
        String contentType = partContentType(part);
        return new MessagePart(fileName, null, null, null, null, contentType, new PartDataSource(part));
    }

    public static String partContentType(MimeBodyPart part) {
        try {
            return part.getContentType();
        } catch (MessagingException e) {
            return strings[6];
        }
    }

    public static String getFileName(MimeBodyPart part) {
        try {
            String contentDisposition = ReportField.CONTENT_DISPOSITION.of(part);
            String start = strings[9];
            int startIdx = contentDisposition.indexOf(start);
            if (startIdx == -1) {
                return null;
            }
            int sep = contentDisposition.indexOf(';', startIdx);
            String name = contentDisposition.substring(startIdx + start.length(), sep != -1 ? sep : contentDisposition.length());
            return StringUtils.stripAffixes(name, "", "").trim();
        } catch (Exception ignored) {
            return null;
        }
    }

    private ReportParts() {
    }

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[13];
        int count = 0;
        int[] masks = {85, 46, 32, 109, 73, 38, 80};
        String encoded = "";
        int length = encoded.length();
        char segmentLength = 6;
        int key = 71;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = ',';
            index = -1;
            key = 53;
            lastBlock = true;
        }
        strings = decoded;
    }
}

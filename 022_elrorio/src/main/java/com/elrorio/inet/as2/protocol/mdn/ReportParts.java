package com.elrorio.inet.as2.protocol.mdn;

import com.elrorio.inet.as2.protocol.messages.As2Message;
import com.elrorio.inet.as2.protocol.messages.Attachment2;
import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.DispositionReport;
import com.elrorio.inet.as2.protocol.messages.MessageHeaders;
import com.elrorio.inet.as2.protocol.messages.MicInfo;
import com.elrorio.util.Strings;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.CollectionUtil;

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

    public static MimeBodyPart toPart(As2Message message) throws Exception {
        MimeBodyPart part = new MimeBodyPart();

        if (message.payloads.length > 1) {
            MimeMultipart multipart = new MimeMultipart(String.format(strings[7], new Object[]{message.payloads[0].contentType}));
            Attachment2[] payloads = message.payloads;
            int count = payloads.length;

            for(int index = 0; index < count; ++index) {
                Attachment2 attachment = payloads[index];
                MimeBodyPart child = new MimeBodyPart();
                fillPart(attachment, child);
                multipart.addBodyPart(child);
            }
            String type = multipart.getContentType();
            part.setContent(multipart, type);
            MimeHeaders.CONTENT_TYPE.set(part, MimeUtility.unfold(type));
        } else {
            fillPart(message.payloads[0], part);
        }
        return part;
    }

    public static As2Message fromPart(String messageId, Date sent, String sentBy, String recipients, String cc, String subject, MessageHeaders messageHeaders, MimeBodyPart part) throws Exception {
        Attachment2 payload = toPayload(part);
        return new As2Message(messageId, sent, sentBy, recipients, cc, subject, messageHeaders, payload);
    }

    public static As2Message fromMultipart(String messageId, Date sent, String sentBy, String recipients, String cc, String subject, MessageHeaders messageHeaders, MimeMultipart multipart) throws Exception {

        Attachment2[] payloads = new Attachment2[multipart.getCount()];

        for(int i = 0; i < payloads.length; ++i) {
            payloads[i] = toPayload((MimeBodyPart)multipart.getBodyPart(i));
        }
        return new As2Message(messageId, sent, sentBy, recipients, cc, subject, messageHeaders, payloads);
    }

    public static MimeBodyPart reportPart(DispositionReport report) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        MimeMultipart multipart = new MimeMultipart(strings[8]);
        multipart.addBodyPart(descriptionPart(report));
        multipart.addBodyPart(dispositionPart(report));
        part.setContent(multipart, multipart.getContentType());
        MimeHeaders.CONTENT_TYPE.set(part, MimeUtility.unfold(multipart.getContentType()));
        return part;
    }

    public static DispositionReport parseReport(String messageId, Date sent, String sentBy, String recipients, String cc, String subject, MimeMultipart multipart) throws Exception {
        String description = (String) ((MimeBodyPart)multipart.getBodyPart(0)).getContent();
        MimeBodyPart reportPart = (MimeBodyPart)multipart.getBodyPart(1);
        byte[] source = StreamUtils.readFully(reportPart.getInputStream());
        String text = new String(source, StandardCharsets.UTF_8);
        ReportFields reportFields = MdnText.parse(text);
        String reportingUa = MimeHeaders.REPORTING_UA.of(reportFields);
        String mdnGateway = MimeHeaders.MDN_GATEWAY.of(reportFields);
        String originalRecipient = stripAddressPrefix(MimeHeaders.ORIGINAL_RECIPIENT.of(reportFields));
        String finalRecipient = stripAddressPrefix(MimeHeaders.FINAL_RECIPIENT.of(reportFields));
        String originalMessageId = MimeHeaders.ORIGINAL_MESSAGE_ID.of(reportFields);
        Disposition disposition = DispositionType.parse(MimeHeaders.DISPOSITION.of(reportFields));
        List failures = MimeHeaders.FAILURE.in(reportFields) ? MimeHeaders.FAILURE.listOf(reportFields) : Collections.emptyList();
        List errors = MimeHeaders.ERROR.in(reportFields) ? MimeHeaders.ERROR.listOf(reportFields) : Collections.emptyList();
        List warnings = MimeHeaders.WARNING.in(reportFields) ? MimeHeaders.WARNING.listOf(reportFields) : Collections.emptyList();
        MicInfo receivedContentMic = MimeHeaders.RECEIVED_CONTENT_MIC.in(reportFields) ? MicParser.parse(MimeHeaders.RECEIVED_CONTENT_MIC.of(reportFields)) : null;
        DispositionReport report = new DispositionReport(messageId, sent, sentBy, recipients, cc, subject, description, reportingUa, mdnGateway, originalRecipient, finalRecipient, originalMessageId, disposition, (String[]) failures.toArray(new String[failures.size()]), (String[]) errors.toArray(new String[errors.size()]), (String[]) warnings.toArray(new String[warnings.size()]), receivedContentMic);
        return report;
    }

    public static MimeBodyPart descriptionPart(DispositionReport report) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setContent(report.description, strings[5]);
        MimeHeaders.CONTENT_TYPE.set(part, strings[11]);
        return part;
    }

    public static MimeBodyPart dispositionPart(DispositionReport report) throws Exception {
        ReportFields reportFields = new ReportFields();
        if (report.reportingUa != null) {
            MimeHeaders.REPORTING_UA.set(reportFields, report.reportingUa);
        }
        if (report.mdnGateway != null) {
            MimeHeaders.MDN_GATEWAY.set(reportFields, report.mdnGateway);
        }
        if (report.originalRecipient != null) {
            MimeHeaders.ORIGINAL_RECIPIENT.set(reportFields, addressWithPrefix(report.originalRecipient));
        }
        MimeHeaders.FINAL_RECIPIENT.set(reportFields, addressWithPrefix(report.finalRecipient));
        if (report.originalMessageId != null) {
            MimeHeaders.ORIGINAL_MESSAGE_ID.set(reportFields, report.originalMessageId);
        }
        MimeHeaders.DISPOSITION.set(reportFields, DispositionType.format(report.disposition));
        MimeHeaders.FAILURE.set(reportFields, CollectionUtil.join(report.failures));
        MimeHeaders.ERROR.set(reportFields, CollectionUtil.join(report.errors));
        MimeHeaders.WARNING.set(reportFields, CollectionUtil.join(report.warnings));
        if (report.receivedContentMic != null) {
            MimeHeaders.RECEIVED_CONTENT_MIC.set(reportFields, MicParser.format(report.receivedContentMic));
        }
        MimeBodyPart part = new MimeBodyPart();
        String contents = MdnText.format(reportFields);
        part.setContent(contents, strings[3]);
        MimeHeaders.CONTENT_TYPE.set(part, strings[4]);
        return part;
    }

    public static String addressWithPrefix(String address) {
        return address != null && !address.startsWith(strings[10]) ? String.format(strings[9], new Object[]{strings[6], address}) : address;
    }

    public static String stripAddressPrefix(String address) {
        return address != null && address.startsWith(strings[6]) ? address.substring(strings[6].length() + 1).trim() : address;
    }

    public static void fillPart(Attachment2 attachment, MimeBodyPart part) throws Exception {
        part.setDataHandler(new DataHandler(new AttachmentSource(attachment)));
        MimeHeaders.CONTENT_TYPE.set(part, attachment.contentType);
        MimeHeaders.CONTENT_TRANSFER_ENCODING.set(part, strings[1]);
        MimeHeaders.CONTENT_DISPOSITION.set(part, String.format(strings[2], new Object[]{attachment.fileName}));
    }

    public static Attachment2 toPayload(MimeBodyPart part) throws Exception {
        String filename = filenameOf(part);
        String contentType = contentTypeOf(part);
        Attachment2 payload = new Attachment2(filename, null, null, null, null, contentType, new PartDataSource(part));
        return payload;
    }

    public static String contentTypeOf(MimeBodyPart part) {
        try {
            return part.getContentType();
        } catch (MessagingException e) {
            return strings[0];
        }
    }

    public static String filenameOf(MimeBodyPart partF) {
        try {
            String content = MimeHeaders.CONTENT_DISPOSITION.of(partF);
            String marker = strings[12];
            int markerIndex = content.indexOf(marker);
            if (markerIndex == -1) {
                return null;
            } else {
                int terminateIndex = content.indexOf(';', markerIndex);
                String filename = content.substring(markerIndex + marker.length(), terminateIndex != -1 ? terminateIndex : content.length());
                return Strings.strip(filename, "", "").trim();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private ReportParts() {
    }
    private static final String[] strings;

    // Decodes the packed constant strings: each character is XORed with the pass key and a rotating mask.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 24;
        int position = -1;
        int key = 75;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 25;
            position = -1;
            key = 60;
            secondPass = true;
        }
        strings = decoded;
    }
}

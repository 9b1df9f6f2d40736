package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ListUtils;
import com.elrorio.util.StringUtil;
import com.elrorio.util.io.DataSource;

import com.elrorio.inet.as2.protocol.messages.As2Message;
import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.MessageEndpoints;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.inet.as2.protocol.messages.ReceivedContentMic;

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
    private static final String[] constants;

    // decodes the string constants, stored as length-prefixed chunks in two blocks
    static {
        String[] decoded = new String[13];
        int count = 0;
        boolean secondBlock = false;
        String tempConstant = "";
        int tempLength = tempConstant.length();
        int tempChunkLength = 7;
        int tempOffset = -1;
        int tempKey = 51;
        while (true) {
            String tempString = tempConstant.substring(++tempOffset, tempOffset + tempChunkLength);
            char[] tempCharArray = tempString.toCharArray();
            int tempStart = 0;
            do {
                char aChar = tempCharArray[tempStart];
                tempCharArray[tempStart] = (char) (aChar ^
                        (tempStart % 7 == 5 ? 42 :
                        (tempStart % 7 == 6 ? 86 :
                        (tempStart % 7 == 4 ? 122 :
                        (tempStart % 7 == 3 ? 64 :
                        (tempStart % 7 == 2 ? 11 :
                        (tempStart % 7 == 1 ? 50 : 16))))))
                        ^ tempKey);
            } while (tempCharArray.length > ++tempStart);
            tempString = String.valueOf(tempCharArray).intern();
            decoded[count++] = tempString;
            tempOffset += tempChunkLength;
            if (tempOffset < tempLength) {
                tempChunkLength = tempConstant.charAt(tempOffset);
            } else if (!secondBlock) {
                secondBlock = true;
                tempConstant = "";
                tempLength = tempConstant.length();
                tempChunkLength = 7;
                tempOffset = -1;
                tempKey = 97;
            } else {
                break;
            }
        }
        constants = decoded;
    }

    private MimeConverter() {
    }
    
    public static MimeBodyPart toMimeBodyPart(As2Message message) throws Exception {
        boolean looping = MimeFlags.isLooping();
        MimeBodyPart part = new MimeBodyPart();
        if (message.parts.length > 1) {
            MimeMultipart attachmentMultipart = new MimeMultipart(String.format(constants[6], message.parts[0].contentType));
            for (MessagePart attachment : message.parts) {
                MimeBodyPart attachmentPart = new MimeBodyPart();
                populatePart(attachment, attachmentPart);
                attachmentMultipart.addBodyPart(attachmentPart);
                if (!looping) {
                    return part;
                }
            }
            String multipartHeader = attachmentMultipart.getContentType();
            part.setContent(attachmentMultipart, multipartHeader);
            MdnField.CONTENT_TYPE.set(part, MimeUtility.unfold(multipartHeader));
        } else {
            populatePart(message.parts[0], part);
        }
        return part;
    }

    public static As2Message parseAttachment(String key, Date messageDate, String messageId, String recipient, String partnerId, String localId, MessageEndpoints endpoints, MimeBodyPart content) throws Exception {
        MessagePart entry = parseAttachment(content);
        return new As2Message(key, messageDate, messageId, recipient, partnerId, localId, endpoints, entry);
    }

    public static As2Message fromMultipart(String key, Date messageDate, String messageId, String recipient, String partnerId, String localId, MessageEndpoints endpoints, MimeMultipart multipart) throws Exception {
        MessagePart[] attachments = new MessagePart[multipart.getCount()];
        boolean looping = MimeFlags.isLooping();
        for(int i = 0; i < attachments.length; i++) {
            attachments[i] = parseAttachment((MimeBodyPart)multipart.getBodyPart(i));
            if (!looping) {
                break;
            }
        }

        return new As2Message(key, messageDate, messageId, recipient, partnerId, localId, endpoints, attachments);
    }

    public static MimeBodyPart buildReportPart(MdnMessage mdn) throws Exception {
        MimeBodyPart reportPart = new MimeBodyPart();
        MimeMultipart reportBodyPart = new MimeMultipart(constants[12]);
        MimeBodyPart reportTextPart = buildReportTextPart(mdn);
        reportBodyPart.addBodyPart(reportTextPart);
        MimeBodyPart dispositionPart = buildDispositionPart(mdn);
        reportBodyPart.addBodyPart(dispositionPart);
        reportPart.setContent(reportBodyPart, reportBodyPart.getContentType());
        MdnField.CONTENT_TYPE.set(reportPart, MimeUtility.unfold(reportBodyPart.getContentType()));
        return reportPart;
    }

    public static MdnMessage parseReport(String key, Date messageDate, String messageId, String recipient, String partnerId, String localId, MimeMultipart multipart) throws Exception {
        MimeBodyPart textPart = (MimeBodyPart)multipart.getBodyPart(0);
        String text = (String)textPart.getContent();
        MimeBodyPart dispositionPart = (MimeBodyPart)multipart.getBodyPart(1);
        byte[] dispositions = IoUtils.readAll(dispositionPart.getInputStream());
        String dispositionsString = new String(dispositions, StandardCharsets.UTF_8);
        MdnFields fields = MdnParser.parse(dispositionsString);
        String reportingUA = MdnField.REPORTING_UA.of(fields);
        String mdnGateway = MdnField.MDN_GATEWAY.of(fields);
        String originalRecipient = unwrapMessageId(MdnField.ORIGINAL_RECIPIENT.of(fields));
        String finalRecipient = unwrapMessageId(MdnField.FINAL_RECIPIENT.of(fields));
        String originalMessageId = MdnField.ORIGINAL_MESSAGE_ID.of(fields);
        DispositionType disposition = DispositionParser.parse(MdnField.DISPOSITION.of(fields));
        List<String> failures = MdnField.FAILURE.in(fields) ? MdnField.FAILURE.listOf(fields) : Collections.<String>emptyList();
        List<String> errors = MdnField.ERROR.in(fields) ? MdnField.ERROR.listOf(fields) : Collections.<String>emptyList();
        List<String> warnings = MdnField.WARNING.in(fields) ? MdnField.WARNING.listOf(fields) : Collections.<String>emptyList();
        ReceivedContentMic receivedContentMic = MdnField.RECEIVED_CONTENT_MIC.in(fields) ? MicParser.parse(MdnField.RECEIVED_CONTENT_MIC.of(fields)) : null;
        MdnMessage mdn = new MdnMessage(key, messageDate, messageId, recipient, partnerId, localId, text, reportingUA, mdnGateway, originalRecipient, finalRecipient, originalMessageId, disposition, failures.toArray(new String[failures.size()]), errors.toArray(new String[errors.size()]), warnings.toArray(new String[warnings.size()]), receivedContentMic);
        if (MimeFlags.isCounting()) {
            int counter=Parameters.getCounter();counter++;Parameters.setCounter(counter);
        }
        return mdn;
    }

    public static MimeBodyPart buildReportTextPart(MdnMessage mdn) throws Exception {
        MimeBodyPart reportTextPart = new MimeBodyPart();
        reportTextPart.setContent(mdn.text, constants[4]);
        MdnField.CONTENT_TYPE.set(reportTextPart, constants[2]);
        return reportTextPart;
    }

    public static MimeBodyPart buildDispositionPart(MdnMessage mdn) throws Exception {
        MdnFields fields = new MdnFields();
        if (mdn.reportingUa != null) MdnField.REPORTING_UA.set(fields, mdn.reportingUa);
        if (mdn.mdnGateway != null) MdnField.MDN_GATEWAY.set(fields, mdn.mdnGateway);
        if (mdn.originalRecipient != null) MdnField.ORIGINAL_RECIPIENT.set(fields, wrapMessageId(mdn.originalRecipient));
        MdnField.FINAL_RECIPIENT.set(fields, wrapMessageId(mdn.finalRecipient));
        if (mdn.originalMessageId != null) MdnField.ORIGINAL_MESSAGE_ID.set(fields, mdn.originalMessageId);
        MdnField.DISPOSITION.set(fields, DispositionParser.format(mdn.disposition));
        MdnField.FAILURE.set(fields, ListUtils.asList((Object[]) mdn.failures));
        MdnField.ERROR.set(fields, ListUtils.asList((Object[]) mdn.errors));
        MdnField.WARNING.set(fields, ListUtils.asList((Object[]) mdn.warnings));
        if (mdn.receivedContentMic != null) MdnField.RECEIVED_CONTENT_MIC.set(fields, MicParser.format(mdn.receivedContentMic));

        MimeBodyPart dispositionPart = new MimeBodyPart();
        String dispositionString = MdnParser.format(fields);
        dispositionPart.setContent(dispositionString, constants[5]);
        MdnField.CONTENT_TYPE.set(dispositionPart, constants[8]);

        return dispositionPart;
    }

    public static String wrapMessageId(String messageId) {
        if (messageId != null && !messageId.startsWith(constants[0]))
            return String.format(constants[9], constants[0], messageId);
        return messageId;
    }

    public static String unwrapMessageId(String messageId) {
        if (messageId != null && messageId.startsWith(constants[11]))
            return messageId.substring(constants[0].length() + 1).trim();
        return messageId;
    }

    public static void populatePart(MessagePart message, MimeBodyPart part) throws Exception {
        PartContentSource source = new PartContentSource(message);
        part.setDataHandler(new DataHandler(source));
        MdnField.CONTENT_TYPE.set(part, message.contentType);
        MdnField.CONTENT_TRANSFER_ENCODING.set(part, constants[10]);
        MdnField.CONTENT_DISPOSITION.set(part, String.format(constants[7], MimeUtility.encodeText(message.fileName)));
    }

    public static MessagePart parseAttachment(MimeBodyPart part) throws Exception {
        String fileName = getPartFileName(part);
        String contentType = getPartContentType(part);
        DataSource dataSource = new MimePartDataSource(part);
        return new MessagePart(fileName, null, null, null, null, contentType, dataSource);
    }

    public static String getPartContentType(MimeBodyPart part) {
        try {
            return part.getContentType();
        } catch (MessagingException e) {
            return constants[3];
        }
    }

    public static String getPartFileName(MimeBodyPart part) {
        try {
            String contentDisposition = MdnField.CONTENT_DISPOSITION.of(part);

            String fileNameHeader = constants[1];
            int fileNameBegin = contentDisposition.indexOf(fileNameHeader);

            if (fileNameBegin != -1) {
                int fileNameEnd = contentDisposition.indexOf(';', fileNameBegin);

                int begin = fileNameBegin + fileNameHeader.length();
                int end = fileNameEnd != -1 ? fileNameEnd : contentDisposition.length();

                return MimeUtility.decodeText(StringUtil.removeEnclosing(contentDisposition.substring(begin, end), "", "").trim());
            }
        } catch (Exception e) { }

        return null;
    }
}

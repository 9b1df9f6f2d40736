package com.elrorio.inet.as2.protocol.mdn;

import com.elrorio.inet.as2.protocol.messages.As2Message;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.DispositionNotification;
import com.elrorio.inet.as2.protocol.messages.MessageIntegrityCheck;
import com.elrorio.inet.as2.protocol.messages.SignatureData;
import com.elrorio.util.CommandBuilder;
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
 * Utility for encoding of message and disposition notification to MIME and vice versa.
 *
 * @see As2Message
 * @see DispositionNotification
 */
public class MdnMimeCodec {

    private static final String[] constants;

    // decodes the string table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        outer:
        while (true) {
            int seed = 61;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\t';
                                    offset = -1;
                                    break;
                            }
                            seed = 12;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 37;
                            break;
                        case 1:
                            key = 34;
                            break;
                        case 2:
                            key = 115;
                            break;
                        case 3:
                            key = 101;
                            break;
                        case 4:
                            key = 41;
                            break;
                        case 5:
                            key = 24;
                            break;
                        default:
                            key = 103;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                    checkDone = true;
                }
            }
        }
        constants = decoded;
    }

    public static MimeBodyPart toMimePart(As2Message message) throws Exception {
        MimeBodyPart mimePart = new MimeBodyPart();
        if (message.attachments.length > 1) {
            MimeMultipart multipart = new MimeMultipart(String.format(constants[5], message.attachments[0].contentType));
            for (Attachment attachment : message.attachments) {
                MimeBodyPart part = new MimeBodyPart();
                applyAttachment(attachment, part);
                multipart.addBodyPart(part);
            }
            String contentType = multipart.getContentType();
            mimePart.setContent(multipart, contentType);
            HeaderField.CONTENT_TYPE.set(mimePart, MimeUtility.unfold(contentType));
        } else {
            applyAttachment(message.attachments[0], mimePart);
        }
        return mimePart;
    }

    public static As2Message fromMimePart(
            String id, 
            Date received, 
            String sender, 
            String recipient, 
            String subject, 
            String contentType, 
            SignatureData signatureData, 
            MimeBodyPart part
    ) throws Exception {
        Attachment attachment = toAttachment(part);
        return new As2Message(id, received, sender, recipient, subject, contentType, signatureData, attachment);
    }

    public static As2Message fromMultipart(
            String id, 
            Date received, 
            String sender, 
            String recipient, 
            String subject, 
            String contentType, 
            SignatureData signatureData, 
            MimeMultipart multipart
    ) throws Exception {
        Attachment[] attachment = new Attachment[multipart.getCount()];
        for (int i = 0; i < attachment.length; i++) {
            attachment[i] = toAttachment((MimeBodyPart) multipart.getBodyPart(i));
        }
        return new As2Message(id, received, sender, recipient, subject, contentType, signatureData, attachment);
    }

    public static MimeBodyPart toDispositionPart(DispositionNotification dispositionNotification) throws Exception {
        MimeBodyPart mimePart = new MimeBodyPart();
        MimeMultipart multipart = new MimeMultipart(constants[10]);
        multipart.addBodyPart(buildTextPart(dispositionNotification));
        multipart.addBodyPart(buildStatusPart(dispositionNotification));
        mimePart.setContent(multipart, multipart.getContentType());
        HeaderField.CONTENT_TYPE.set(mimePart, MimeUtility.unfold(multipart.getContentType()));
        return mimePart;
    }

    public static DispositionNotification parseDispositionNotification(
            String id, 
            Date received, 
            String sender, 
            String recipient, 
            String subject, 
            String contentType, 
            MimeMultipart multipart
    ) throws Exception {
        String notificationText = (String) ((MimeBodyPart) multipart.getBodyPart(0)).getContent();
        byte[] bytes = StreamUtils.readFully(((MimeBodyPart) multipart.getBodyPart(1)).getInputStream());
        Headers map = HeaderCodec.parse(new String(bytes, StandardCharsets.UTF_8));
        String reportingUa = HeaderField.REPORTING_UA.of(map);
        String mdnGateway = HeaderField.MDN_GATEWAY.of(map);
        String originalRecipient = unwrapMessageId(HeaderField.ORIGINAL_RECIPIENT.of(map));
        String finalRecipient = unwrapMessageId(HeaderField.FINAL_RECIPIENT.of(map));
        String originalMessageId = HeaderField.ORIGINAL_MESSAGE_ID.of(map);
        Disposition disposition = DispositionFormat.parse(HeaderField.DISPOSITION.of(map));
        List<String> failures = HeaderField.FAILURE.in(map)
                                ? HeaderField.FAILURE.listOf(map)
                                : Collections.<String>emptyList();
        List<String> errors = HeaderField.ERROR.in(map)
                              ? HeaderField.ERROR.listOf(map)
                              : Collections.<String>emptyList();
        List<String> warnings = HeaderField.WARNING.in(map)
                                ? HeaderField.WARNING.listOf(map)
                                : Collections.<String>emptyList();
        MessageIntegrityCheck mic = HeaderField.RECEIVED_CONTENT_MIC.in(map)
                ? MicFormat.parse(HeaderField.RECEIVED_CONTENT_MIC.of(map))
                : null;
        return new DispositionNotification(
                id,
                received,
                sender,
                recipient,
                subject,
                contentType,
                notificationText,
                reportingUa,
                mdnGateway,
                originalRecipient,
                finalRecipient,
                originalMessageId,
                disposition,
                failures.toArray(new String[failures.size()]),
                errors.toArray(new String[errors.size()]),
                warnings.toArray(new String[warnings.size()]),
                mic);
    }

    public static MimeBodyPart buildTextPart(DispositionNotification dispositionNotification) throws Exception {
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setContent(dispositionNotification.text, constants[1]);
        HeaderField.CONTENT_TYPE.set(textPart, constants[0]);
        return textPart;
    }

    public static MimeBodyPart buildStatusPart(DispositionNotification dispositionNotification) throws Exception {
        Headers headers = new Headers();
        if (dispositionNotification.reportingUa != null) {
            HeaderField.REPORTING_UA.set(headers, dispositionNotification.reportingUa);
        }
        if (dispositionNotification.mdnGateway != null) {
            HeaderField.MDN_GATEWAY.set(headers, dispositionNotification.mdnGateway);
        }
        if (dispositionNotification.originalRecipient != null) {
            HeaderField.ORIGINAL_RECIPIENT.set(headers, wrapMessageId(dispositionNotification.originalRecipient));
        }
        HeaderField.FINAL_RECIPIENT.set(headers, wrapMessageId(dispositionNotification.finalRecipient));
        if (dispositionNotification.originalMessageId != null) {
            HeaderField.ORIGINAL_MESSAGE_ID.set(headers, dispositionNotification.originalMessageId);
        }
        HeaderField.DISPOSITION.set(headers, DispositionFormat.format(dispositionNotification.disposition));
        HeaderField.FAILURE.set(headers, CommandBuilder.join(dispositionNotification.failures));
        HeaderField.ERROR.set(headers, CommandBuilder.join(dispositionNotification.errors));
        HeaderField.WARNING.set(headers, CommandBuilder.join(dispositionNotification.warnings));
        if (dispositionNotification.receivedContentMic != null) {
            HeaderField.RECEIVED_CONTENT_MIC.set(headers, MicFormat.format(dispositionNotification.receivedContentMic));
        }
        MimeBodyPart statusPart = new MimeBodyPart();
        statusPart.setContent(HeaderCodec.serialize(headers), constants[6]);
        HeaderField.CONTENT_TYPE.set(statusPart, constants[2]);
        return statusPart;
    }

    public static String wrapMessageId(String id) {
        return id != null && !id.startsWith(constants[8])
                ? String.format(constants[7], constants[12], id)
                : id;
    }

    public static String unwrapMessageId(String id) {
        return id != null && id.startsWith(constants[12])
                ? id.substring(constants[12].length() + 1).trim()
                : id;
    }

    public static void applyAttachment(Attachment attachment, MimeBodyPart part) throws Exception {
        part.setDataHandler(new DataHandler(new AttachmentDataSource(attachment, null)));
        HeaderField.CONTENT_TYPE.set(part, attachment.contentType);
        HeaderField.CONTENT_TRANSFER_ENCODING.set(part, constants[4]);
        HeaderField.CONTENT_DISPOSITION.set(part, String.format(constants[9], MimeUtility.encodeText(attachment.filename)));
    }

    public static Attachment toAttachment(MimeBodyPart part) throws Exception {
        String filename = contentFilename(part);
        String contentType = contentTypeOf(part);
        return new Attachment(filename, null, null, null, null, contentType, new MimePartSource(part, null));
    }

    public static String contentTypeOf(MimeBodyPart part) {
        try {
            return part.getContentType();
        } catch (MessagingException e) {
            return constants[3];
        }
    }

    public static String contentFilename(MimeBodyPart part) {
        try {
            String disposition = HeaderField.CONTENT_DISPOSITION.of(part);
            String filenameEquals = constants[11];
            int filenameStart = disposition.indexOf(filenameEquals);
            if (filenameStart == -1) {
                return null;
            } else {
                int filenameEnd = disposition.indexOf(';', filenameStart);
                String filename =
                    disposition.substring(filenameStart + filenameEquals.length(), filenameEnd != -1 ? filenameEnd : disposition.length());
                return MimeUtility.decodeText(StringUtils.stripEnclosing(filename, "", "").trim());
            }
        } catch (Exception e) {
            return null;
        }
    }

    private MdnMimeCodec() {
    }

}

package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.As2Message;
import com.elrorio.inet.as2.protocol.messages.DataUnit;
import com.elrorio.inet.as2.protocol.messages.DigestInfo;
import com.elrorio.inet.as2.protocol.messages.DispositionNotification;
import com.elrorio.inet.as2.protocol.messages.MessageOptions;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.TextUtil;
import com.elrorio.util.CharTranslator;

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

    public static MimeBodyPart toMimePart(As2Message message) throws Exception {
        int flag = VerificationException.getFlag();
        MimeBodyPart part = new MimeBodyPart();
        if (message.parts.length > 1) {
            MimeMultipart multipart = new MimeMultipart(String.format(strings[3], message.parts[0].contentType));
            MessagePart[] parts = message.parts;
            int count = parts.length;

            for(int index = 0; index < count; ++index) {
                MessagePart messagePart = parts[index];
                MimeBodyPart bodyPart = new MimeBodyPart();

                try {
                    fillBodyPart(messagePart, bodyPart);
                } catch (Exception e) {
                    throw propagate(e);
                }

                try {
                    multipart.addBodyPart(bodyPart);
                } catch (Exception e) {
                    throw propagate(e);
                }

                if (flag != 0) {
                    return part;
                }
            }

            String contentType = multipart.getContentType();

            try {
                part.setContent(multipart, CharTranslator.identity(contentType));
                MimeHeaders.CONTENT_TYPE.set(part, MimeUtility.unfold(contentType));
                if (flag == 0) {
                    return part;
                }
            } catch (Exception e) {
                throw propagate(e);
            }
        }

        try {
            fillBodyPart(message.parts[0], part);
            return part;
        } catch (Exception e) {
            throw propagate(e);
        }
    }

    public static As2Message fromMimePart(String id, Date date, String from, String to, String subject, String messageId, MessageOptions options, MimeBodyPart bodyPart) throws Exception {
        MessagePart messagePart = toMessagePart(bodyPart);
        return new As2Message(id, date, from, to, subject, messageId, options, messagePart);
    }

    public static As2Message fromMultipart(String id, Date date, String from, String to, String subject, String messageId, MessageOptions options, MimeMultipart multipart) throws Exception {
        MessagePart[] parts = new MessagePart[multipart.getCount()];
        int mode = VerificationException.getMode();

        for(int index = 0; index < parts.length; ++index) {
            parts[index] = toMessagePart((MimeBodyPart)multipart.getBodyPart(index));
            if (mode == 0) {
                break;
            }
        }

        return new As2Message(id, date, from, to, subject, messageId,
                options, parts);
    }

    public static MimeBodyPart toReportMimePart(DispositionNotification notification) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        MimeMultipart multipart = new MimeMultipart(strings[12]);
        multipart.addBodyPart(toTextMimePart(notification));
        multipart.addBodyPart(toDispositionMimePart(notification));

        try {
            part.setContent(multipart, multipart.getContentType());
            MimeHeaders.CONTENT_TYPE.set(part, MimeUtility.unfold(multipart.getContentType()));
            return part;
        } catch (Exception e) {
            throw propagate(e);
        }
    }

    public static DispositionNotification fromReportMultipart(String id, Date date, String from, String to, String subject, String messageId, MimeMultipart multipart) throws Exception {
        String text = (String)((MimeBodyPart)multipart.getBodyPart(0)).getContent();
        byte[] reportBytes = StreamUtils.readAllAndClose(((MimeBodyPart)multipart.getBodyPart(1)).getInputStream());
        FileServiceException fields = ReportCodec.parse(new String(reportBytes, StandardCharsets.UTF_8));
        String reportingUa = MimeHeaders.REPORTING_UA.of(fields);
        String mdnGateway = MimeHeaders.MDN_GATEWAY.of(fields);
        int mode = VerificationException.getMode();
        String originalRecipient = stripRecipientPrefix(MimeHeaders.ORIGINAL_RECIPIENT.of(fields));
        String finalRecipient = stripRecipientPrefix(MimeHeaders.FINAL_RECIPIENT.of(fields));
        String originalMessageId = MimeHeaders.ORIGINAL_MESSAGE_ID.of(fields);
        DataUnit disposition = DispositionCodec.parse(MimeHeaders.DISPOSITION.of(fields));

        List failures;
        try {
            failures = MimeHeaders.FAILURE.in(fields) ? MimeHeaders.FAILURE.listOf(fields) : Collections.emptyList();
        } catch (Exception e) {
            throw propagate(e);
        }

        List errors;
        try {
            errors = MimeHeaders.ERROR.in(fields) ? MimeHeaders.ERROR.listOf(fields) : Collections.emptyList();
        } catch (Exception e) {
            throw propagate(e);
        }

        List warnings;
        try {
            warnings = MimeHeaders.WARNING.in(fields) ? MimeHeaders.WARNING.listOf(fields) : Collections.emptyList();
        } catch (Exception e) {
            throw propagate(e);
        }

        DigestInfo receivedContentMic;
        try {
            receivedContentMic = MimeHeaders.RECEIVED_CONTENT_MIC.in(fields) ? MicCodec.parse(MimeHeaders.RECEIVED_CONTENT_MIC.of(fields)) : null;
        } catch (Exception e) {
            throw propagate(e);
        }

        DispositionNotification notification = new DispositionNotification(id, date, from, to, subject, messageId, text, reportingUa, mdnGateway, originalRecipient, finalRecipient, originalMessageId, disposition, (String[])failures.toArray(new String[failures.size()]), (String[])errors.toArray(new String[errors.size()]), (String[])warnings.toArray(new String[warnings.size()]), receivedContentMic);
        if (mode == 0) {
            Parameters.setFlags(new int[2]);
        }

        return notification;
    }

    public static MimeBodyPart toTextMimePart(DispositionNotification notification) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setContent(notification.text, strings[11]);
        MimeHeaders.CONTENT_TYPE.set(part, strings[2]);
        return part;
    }

    public static MimeBodyPart toDispositionMimePart(DispositionNotification notification) throws Exception {
        FileServiceException fields = new FileServiceException();

        try {
            if (notification.reportingUa != null) {
                MimeHeaders.REPORTING_UA.set(fields, notification.reportingUa);
            }
        } catch (Exception e) {
            throw propagate(e);
        }

        try {
            if (notification.mdnGateway != null) {
                MimeHeaders.MDN_GATEWAY.set(fields, notification.mdnGateway);
            }
        } catch (Exception e) {
            throw propagate(e);
        }

        try {
            if (notification.originalRecipient != null) {
                MimeHeaders.ORIGINAL_RECIPIENT.set(fields, addRecipientPrefix(notification.originalRecipient));
            }
        } catch (Exception e) {
            throw propagate(e);
        }

        try {
            MimeHeaders.FINAL_RECIPIENT.set(fields, addRecipientPrefix(notification.finalRecipient));
            if (notification.originalMessageId != null) {
                MimeHeaders.ORIGINAL_MESSAGE_ID.set(fields, notification.originalMessageId);
            }
        } catch (Exception e) {
            throw propagate(e);
        }

        try {
            MimeHeaders.DISPOSITION.set(fields, DispositionCodec.format(notification.disposition));
            MimeHeaders.FAILURE.set(fields, CollectionUtil.linkedListOf(notification.failures));
            MimeHeaders.ERROR.set(fields, CollectionUtil.linkedListOf(notification.errors));
            MimeHeaders.WARNING.set(fields, CollectionUtil.linkedListOf(notification.warnings));
            if (notification.receivedContentMic != null) {
                MimeHeaders.RECEIVED_CONTENT_MIC.set(fields, MicCodec.format(notification.receivedContentMic));
            }
        } catch (Exception e) {
            throw propagate(e);
        }

        MimeBodyPart part = new MimeBodyPart();
        part.setContent(ReportCodec.format(fields), strings[7]);
        MimeHeaders.CONTENT_TYPE.set(part, strings[6]);
        return part;
    }

    public static String addRecipientPrefix(String recipient) {
        return recipient == null ? recipient : (!recipient.startsWith(strings[10]) ? String.format(strings[4], strings[5], recipient) : recipient);
    }

    public static String stripRecipientPrefix(String recipient) {
        return recipient == null ? recipient : (recipient.startsWith(strings[5])
                ? recipient.substring(strings[5].length() + 1).trim() : recipient);
    }

    public static void fillBodyPart(MessagePart messagePart, MimeBodyPart part) throws Exception {
        part.setDataHandler(new DataHandler(new DataUnitSource(messagePart)));
        MimeHeaders.CONTENT_TYPE.set(part, messagePart.contentType);
        MimeHeaders.CONTENT_TRANSFER_ENCODING.set(part, strings[8]);
        MimeHeaders.CONTENT_DISPOSITION.set(part, String.format(strings[0], MimeUtility.encodeText(messagePart.fileName)));
    }

    public static MessagePart toMessagePart(MimeBodyPart part) throws Exception {
        String fileName = parseFileName(part);
        String contentType = safeContentType(part);
        return new MessagePart(
                fileName, (String)null, (String)null, (String)null, (String)null, contentType, new MimePartDataSource(part));
    }

    public static String safeContentType(MimeBodyPart part) {
        try {
            return part.getContentType();
        } catch (MessagingException e) {
            return strings[9];
        }
    }

    public static String parseFileName(MimeBodyPart part) {
        try {
            String disposition = MimeHeaders.CONTENT_DISPOSITION.of(part);
            int start = disposition.indexOf(strings[1]);
            if (start == -1) {
                return null;
            } else {
                int end = disposition.indexOf(';', start);

                try {
                    start += strings[1].length();
                    if (end == -1) {
                        end = disposition.length();
                    }
                } catch (Exception e) {
                    throw propagate(e);
                }

                return MimeUtility.decodeText(TextUtil.stripAffixes(disposition.substring(start, end), "", "").trim());
            }
        } catch (Exception e) {
            return null;
        }
    }

    private  MimeConverter() {
    }

    private static Exception propagate(Exception e) {
        return e;
    }

    // Decodes the string table: two blocks of length-prefixed segments, each with its own key.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0019';
        int position = -1;
        int key = 121;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
            } else if (!secondBlock) {
                data = "";
                dataLength = data.length();
                segmentLength = '\u0019';
                position = -1;
                key = 75;
                secondBlock = true;
            } else {
                break;
            }
        }

        strings = decoded;
    }
}

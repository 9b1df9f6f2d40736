package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.As2Message;
import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.DispositionOptions;
import com.elrorio.inet.as2.protocol.messages.Mdn;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.inet.as2.protocol.messages.Mic;
import com.elrorio.util.CollectionUtil;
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

public class MimeMessageCodec {

    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = unpack("", ' ', 88, decoded, 0);
        unpack("", '\u0007', 40, decoded, count);
        strings = decoded;
    }

    public static MimeBodyPart toMimeBodyPart(As2Message message) throws Exception {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        if (message.parts.length > 1) {
            MimeMultipart multipart = new MimeMultipart(String.format(strings[1], message.parts[0].contentType));
            for (MessagePart messagePart : message.parts) {
                MimeBodyPart messagePartPart = new MimeBodyPart();
                fillBodyPart(messagePart, messagePartPart);
                multipart.addBodyPart(messagePartPart);
            }
            String multipartContentType = multipart.getContentType();
            mimeBodyPart.setContent(multipart, multipartContentType);
            HeaderField.CONTENT_TYPE.set(mimeBodyPart, MimeUtility.unfold(multipartContentType));
        } else {
            MessagePart messagePart = message.parts[0];
            fillBodyPart(messagePart, mimeBodyPart);
        }
        return mimeBodyPart;
    }

    public static As2Message fromBodyPart(String remoteAddress, Date receivedDate, String messageId,
                                                String as2From, String as2To, String remoteAs2To, DispositionOptions remoteDispositionOptions,
                                                MimeBodyPart bodyPart) throws Exception {
        MessagePart[] as2Messages = new MessagePart[]{toMessagePart(bodyPart)};
        return new As2Message(remoteAddress, receivedDate, messageId, as2From, as2To, remoteAs2To, remoteDispositionOptions, as2Messages);
    }

    public static As2Message fromMultipart(String remoteAddress, Date receivedDate, String messageId,
                                                 String as2From, String as2To, String remoteAs2To, DispositionOptions remoteDispositionOptions,
                                                 MimeMultipart mimeMultipart) throws Exception {
        MessagePart[] as2Messages = new MessagePart[mimeMultipart.getCount()];
        for (int i = 0; i < as2Messages.length; i++) {
            MimeBodyPart mimeBodyPart = (MimeBodyPart) mimeMultipart.getBodyPart(i);
            as2Messages[i] = toMessagePart(mimeBodyPart);
        }

        return new As2Message(remoteAddress, receivedDate, messageId, as2From, as2To, remoteAs2To, remoteDispositionOptions, as2Messages);
    }



    public static MimeBodyPart mdnToMimeBodyPart(Mdn mdn) throws Exception {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        MimeMultipart multipart = new MimeMultipart(strings[10]);
        multipart.addBodyPart(mdnToTextPart(mdn));
        multipart.addBodyPart(mdnToReportPart(mdn));
        mimeBodyPart.setContent(multipart, multipart.getContentType());
        HeaderField.CONTENT_TYPE.set(mimeBodyPart, MimeUtility.unfold(multipart.getContentType()));
        return mimeBodyPart;
    }

    public static Mdn parseMdn(String as2From, Date receivedDate, String messageId, String as2To,
                                            String as2Version, String serverName, MimeMultipart mimeMultipart) throws Exception {
        String mdnText = (String) ((MimeBodyPart) mimeMultipart.getBodyPart(0)).getContent();
        String reportText = new String(StreamUtils.toByteArrayAndClose(((MimeBodyPart) mimeMultipart.getBodyPart(1)).getInputStream()), StandardCharsets.UTF_8);
        ReportParameters reportParameters = ReportCodec.parse(reportText);
        String reportingUserAgent = HeaderField.REPORTING_UA.of(reportParameters);
        String mdnGateway = HeaderField.MDN_GATEWAY.of(reportParameters);
        String originalRecipient = stripBrackets(HeaderField.ORIGINAL_RECIPIENT.of(reportParameters));
        String finalRecipient = stripBrackets(HeaderField.FINAL_RECIPIENT.of(reportParameters));
        String originalMessageId = HeaderField.ORIGINAL_MESSAGE_ID.of(reportParameters);
        Disposition disposition = DispositionCodec.parse(HeaderField.DISPOSITION.of(reportParameters));
        List<String> failures = HeaderField.FAILURE.in(reportParameters) ? HeaderField.FAILURE.listOf(reportParameters) : Collections.emptyList();
        List<String> errors = HeaderField.ERROR.in(reportParameters) ? HeaderField.ERROR.listOf(reportParameters) : Collections.emptyList();
        List<String> warnings = HeaderField.WARNING.in(reportParameters) ? HeaderField.WARNING.listOf(reportParameters) : Collections.emptyList();
        Mic receivedContentMic = HeaderField.RECEIVED_CONTENT_MIC.in(reportParameters) ? MicCodec.parse(HeaderField.RECEIVED_CONTENT_MIC.of(reportParameters)) : null;
        return new Mdn(as2From, receivedDate, messageId, as2To, as2Version, serverName,
                mdnText, reportingUserAgent, mdnGateway, originalRecipient, finalRecipient, originalMessageId, disposition,
                failures.toArray(new String[failures.size()]), errors.toArray(new String[errors.size()]), warnings.toArray(new String[warnings.size()]), receivedContentMic);
    }

    public static MimeBodyPart mdnToTextPart(Mdn mdn) throws Exception {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setContent(mdn.text, strings[3]);
        HeaderField.CONTENT_TYPE.set(mimeBodyPart, strings[6]);
        return mimeBodyPart;
    }

    public static MimeBodyPart mdnToReportPart(Mdn mdn) throws Exception {
        ReportParameters reportParameters = new ReportParameters();
        if (mdn.reportingUa != null) HeaderField.REPORTING_UA.set(reportParameters, mdn.reportingUa);
        if (mdn.mdnGateway != null) HeaderField.MDN_GATEWAY.set(reportParameters, mdn.mdnGateway);
        if (mdn.originalRecipient != null) HeaderField.ORIGINAL_RECIPIENT.set(reportParameters, addBrackets(mdn.originalRecipient));
        HeaderField.FINAL_RECIPIENT.set(reportParameters, addBrackets(mdn.finalRecipient));
        if (mdn.originalMessageId != null) HeaderField.ORIGINAL_MESSAGE_ID.set(reportParameters, mdn.originalMessageId);
        HeaderField.DISPOSITION.set(reportParameters, DispositionCodec.format(mdn.disposition));
        HeaderField.FAILURE.set(reportParameters, CollectionUtil.listOf(mdn.failures));
        HeaderField.ERROR.set(reportParameters, CollectionUtil.listOf(mdn.errors));
        HeaderField.WARNING.set(reportParameters, CollectionUtil.listOf(mdn.warnings));
        if (mdn.receivedContentMic != null) HeaderField.RECEIVED_CONTENT_MIC.set(reportParameters, MicCodec.format(mdn.receivedContentMic));
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setContent(ReportCodec.format(reportParameters), strings[8]);
        HeaderField.CONTENT_TYPE.set(mimeBodyPart, strings[0]);
        return mimeBodyPart;
    }



    public static String addBrackets(String value) {
        return value == null || value.startsWith(strings[11]) ? value : String.format(strings[7], strings[11], value);
    }

    public static String stripBrackets(String value) {
        return value != null && value.startsWith(strings[5]) ? value.substring(strings[11].length() + 1).trim() : value;
    }

    public static void fillBodyPart(MessagePart messagePart, MimeBodyPart dataBodyPart) throws Exception {
        dataBodyPart.setDataHandler(new DataHandler(new MessageDataSource(messagePart, null)));
        HeaderField.CONTENT_TYPE.set(dataBodyPart, messagePart.contentType);
        HeaderField.CONTENT_TRANSFER_ENCODING.set(dataBodyPart, strings[2]);
        HeaderField.CONTENT_DISPOSITION.set(dataBodyPart, String.format(strings[12], MimeUtility.encodeText(messagePart.name)));
    }

    public static MessagePart toMessagePart(MimeBodyPart dataBodyPart) throws Exception {
        String messagePartName = fileNameOf(dataBodyPart);
        String contentType = contentTypeOf(dataBodyPart);
        return new MessagePart(messagePartName, null, null, null, null, contentType, new MimeBodyDataSource(dataBodyPart, null));
    }

    public static String contentTypeOf(MimeBodyPart dataBodyPart) {
        try {
            return dataBodyPart.getContentType();
        } catch (MessagingException e) {
            return strings[4];
        }
    }

    public static String fileNameOf(MimeBodyPart bodyPart) {
        try {
            String contentDisposition = HeaderField.CONTENT_DISPOSITION.of(bodyPart);
            String filenameKey = strings[9];
            int i = contentDisposition.indexOf(filenameKey);
            if (i == -1) {
                return null;
            }
            int j = contentDisposition.indexOf(';', i);
            int from = i + filenameKey.length();
            int to = j != -1 ? j : contentDisposition.length();
            String filename = contentDisposition.substring(from, to);
            return MimeUtility.decodeText(StringUtils.stripEnds(filename, "", "").trim());
        } catch (Exception e) {
            return null;
        }
    }

    // Decodes length-prefixed entries whose chars are XOR-masked with the key and a rotating mask.
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int[] masks = {122, 119, 60, 67, 9, 68, 11};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private MimeMessageCodec() {
    }

}

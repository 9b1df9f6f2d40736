package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.mime.MdnField;
import com.elrorio.inet.as2.protocol.mime.smime;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.SendRequest;
import com.elrorio.inet.DateFormatter;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

public class MimeMessageBuilder {

    private static final String[] defaultFilenames;

    private MimeMessageBuilder() {
        //do nothing
    }

    public static String buildRequestMessage(AS2RequestRecord requestRecord) throws Exception {

        MimeBodyPart requestBodyPart = new MimeBodyPart();
        try {
            requestBodyPart.setDataHandler(new DataHandler(new ByteArrayDataSource(requestRecord.getData(), requestRecord.getFileMimeType())));
            MdnField.MESSAGE_ID.set(requestBodyPart, requestRecord.getMessageId());
            MdnField.DATE.set(requestBodyPart, DateFormatter.format(new Date(requestRecord.getDate())));
            MdnField.AS2_FROM.set(requestBodyPart, requestRecord.getSender());
            MdnField.AS2_TO.set(requestBodyPart, requestRecord.getRecipient());
            if (StringUtils.isNotBlank(requestRecord.getSubject())) {
                MdnField.SUBJECT.set(requestBodyPart, requestRecord.getSubject());
            }
        } catch (Exception ignore) {
            throw passThrough(ignore);
        }

        try {
            if (StringUtils.isNotBlank(requestRecord.getFrom())) {
                MdnField.FROM.set(requestBodyPart, requestRecord.getFrom());
            }
        } catch (Exception ignore) {
            throw passThrough(ignore);
        }

        try {
            MdnField.FILE_NAME.set(requestBodyPart, StringUtils.isNotBlank(requestRecord.getFilename()) ? requestRecord.getFilename() : defaultFilenames[1]);
        } catch (Exception ignore) {
            throw passThrough(ignore);
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        requestBodyPart.writeTo(outputStream);
        return outputStream.toString(StandardCharsets.UTF_8);
    }

    public static String buildReceiptMessage(AS2ReceiptRecord receiptRecord) throws Exception {

        SendRequest receipt = receiptRecord.asReceipt();
        MimeBodyPart mdn = smime.mdnToMimeBody(new MdnMessage(receipt.messageId, receipt.date, receipt.as2From,
                receipt.as2To, receipt.subject, receipt.from, receipt.reportingUa, receipt.mdnGateway,
                receipt.originalRecipient, receipt.finalRecipient, receipt.originalMessageId, receipt.disposition,
                receipt.failure, receipt.error, receipt.warning, receipt.receivedContentMic, receipt.text));

        try {
            MdnField.MESSAGE_ID.set(mdn, receipt.messageId);
            MdnField.DATE.set(mdn, DateFormatter.format(receipt.date));
            if (receipt.subject != null) {
                MdnField.SUBJECT.set(mdn, receipt.subject);
            }
        } catch (Exception ignore) {
            throw passThrough(ignore);
        }

        try {
            if (receipt.from != null) {
                MdnField.FROM.set(mdn, receipt.from);
            }
        } catch (Exception ignore) {
            throw passThrough(ignore);
        }

        try {
            MdnField.AS2_FROM.set(mdn, receipt.as2From);
            MdnField.AS2_TO.set(mdn, receipt.as2To);
            MdnField.FILE_NAME.set(mdn, StringUtils.isNotBlank(receiptRecord.getFilename()) ? receiptRecord.getFilename() :
                    defaultFilenames[0]);
        } catch (Exception ignore) {
            throw passThrough(ignore);
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        mdn.writeTo(outputStream);
        return outputStream.toString(StandardCharsets.UTF_8);
    }

    private static Exception passThrough(Exception ignore) {
        return ignore;
    }

    // Decodes the string table.
    static {
        String[] defaultFilenamesTable = new String[2];
        int defaultFilenames_i = 0;

        String s = "";
        int s_i = "".length();
        char i_i = '\u0007';
        int i = -1;

        outer:
        while (true) {
            i++;
            char[] c1 = s.substring(i, i + i_i).toCharArray();
            int m = c1.length;
            int j = 0;
            int n = 81;
            int g = m > 1 ? 1 : 0;
            while (true) {
                if (g != 0) {
                    if (m > j) {
                        g = 0;
                        continue;
                    }
                    String str2 = new String(c1).intern();
                    defaultFilenamesTable[defaultFilenames_i++] = str2;
                    if ((i += i_i) < s_i) {
                        i_i = s.charAt(i);
                        break;
                    }
                    break outer;
                }
                int i4;
                switch (j % 7) {
                    case 0:
                        i4 = 96;
                        break;
                    case 1:
                        i4 = 116;
                        break;
                    case 2:
                        i4 = 102;
                        break;
                    case 3:
                        i4 = 67;
                        break;
                    case 4:
                        i4 = 74;
                        break;
                    case 5:
                        i4 = 60;
                        break;
                    default:
                        i4 = 72;
                }
                c1[j] = (char) (c1[j] ^ (n ^ i4));
                j++;
                g = 1;
            }
        }

        defaultFilenames = defaultFilenamesTable;
    }

}

package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.DateFormats;
import com.elrorio.inet.as2.protocol.Receipt;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.mime.AS2Header;
import com.elrorio.inet.as2.protocol.mime.MimeDispositionHelper;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

public class AS2MimeBuilder {
    private AS2MimeBuilder() {
    }

    public static String buildRequestMessage(AS2RequestRecord record) throws Exception {
        MimeBodyPart part = new MimeBodyPart();

        try {
            part.setDataHandler(new DataHandler(new ByteArrayDataSource(record.getData(), record.getFileMimeType())));
            AS2Header.MESSAGE_ID.set(part, record.getMessageId());
            AS2Header.DATE.set(part, DateFormats.format(new Date(record.getDate())));
            AS2Header.AS2_FROM.set(part, record.getSender());
            AS2Header.AS2_TO.set(part, record.getRecipient());
            if (StringUtils.isNotBlank(record.getSubject())) {
                AS2Header.SUBJECT.set(part, record.getSubject());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            if (StringUtils.isNotBlank(record.getFrom())) {
                AS2Header.FROM.set(part, record.getFrom());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        AS2Header.FILE_NAME.set(part, StringUtils.isNotBlank(record.getFilename()) ? record.getFilename() : strings[0]);
        ByteArrayOutputStream array = new ByteArrayOutputStream();
        part.writeTo(array);
        return array.toString(StandardCharsets.UTF_8);
    }

    public static String buildReceiptMessage(AS2ReceiptRecord record) throws Exception {
        Receipt receipt = record.asReceipt();
        MimeBodyPart part = MimeDispositionHelper.mdnToMimeBodyPart(new MdnMessage(receipt.messageId, receipt.date, receipt.sender, receipt.recipient, receipt.subject, receipt.from, receipt.disposition, receipt.reportingUa, receipt.originalMessageId, receipt.originalDigest, receipt.receiptType, receipt.mdnText, receipt.reportText, receipt.signature, receipt.signatureAlgorithm, receipt.micAlgorithm, receipt.extra));

        try {
            AS2Header.MESSAGE_ID.set(part, receipt.messageId);
            AS2Header.DATE.set(part, DateFormats.format(receipt.date));
            if (receipt.subject != null) {
                AS2Header.SUBJECT.set(part, receipt.subject);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            if (receipt.from != null) {
                AS2Header.FROM.set(part, receipt.from);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            AS2Header.AS2_FROM.set(part, receipt.sender);
            AS2Header.AS2_TO.set(part, receipt.recipient);
        } catch (Exception e) {
            throw passThrough(e);
        }

        AS2Header.FILE_NAME.set(part, StringUtils.isNotBlank(record.getFilename()) ? record.getFilename() : strings[1]);
        ByteArrayOutputStream array = new ByteArrayOutputStream();
        part.writeTo(array);
        return array.toString(StandardCharsets.UTF_8);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static final String[] strings;

    // XOR-decodes the length-prefixed packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 7;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0 -> key = 51;
                    case 1 -> key = 47;
                    case 2 -> key = 15;
                    case 3 -> key = 38;
                    case 4 -> key = 44;
                    case 5 -> key = 124;
                    default -> key = 46;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        strings = decoded;
    }
}

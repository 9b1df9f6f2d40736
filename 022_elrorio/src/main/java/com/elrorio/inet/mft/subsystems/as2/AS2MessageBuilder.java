package com.elrorio.inet.mft.subsystems.as2;

import static com.elrorio.inet.as2.protocol.mdn.MimeHeaders.AS2_FROM;
import static com.elrorio.inet.as2.protocol.mdn.MimeHeaders.AS2_TO;
import static com.elrorio.inet.as2.protocol.mdn.MimeHeaders.DATE;
import static com.elrorio.inet.as2.protocol.mdn.MimeHeaders.FILE_NAME;
import static com.elrorio.inet.as2.protocol.mdn.MimeHeaders.MESSAGE_ID;
import static com.elrorio.inet.as2.protocol.mdn.MimeHeaders.SUBJECT;

import com.elrorio.inet.DateHeaders;
import com.elrorio.inet.as2.protocol.Receipt;
import com.elrorio.inet.as2.protocol.mdn.DispositionParts;
import com.elrorio.inet.as2.protocol.mime.MimeHeaders;
import com.elrorio.inet.as2.protocol.messages.DispositionReport;
import com.elrorio.util.Strings;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

public class AS2MessageBuilder {

    private static final String[] DEFAULT_FILENAMES = decode("", 7, 2);

    private AS2MessageBuilder() {
    }

    public static String buildRequestMessage(AS2RequestRecord record) throws Exception {
        MimeBodyPart base = new MimeBodyPart();

        try {
            base.setDataHandler(new DataHandler(new ByteArrayDataSource(record.getData(), record.getFileMimeType())));

            MESSAGE_ID.set(base, record.getMessageId());
            DATE.set(base, DateHeaders.format(new Date(record.getDate())));
            AS2_FROM.set(base, record.getSender());
            AS2_TO.set(base, record.getRecipient());

            if (Strings.hasText(record.getSubject())) {
                SUBJECT.set(base, record.getSubject());
            }
        } catch (Exception error) {
            throw error;
        }


        try {
            if (Strings.hasText(record.getFrom())) {
                MimeHeaders.FROM.set(base, record.getFrom());
            }
        } catch (Exception error) {
            throw error;
        }

        FILE_NAME.set(base, Strings.hasText(record.getFilename()) ? record.getFilename() : DEFAULT_FILENAMES[1]);

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        base.writeTo(byteOut);

        return byteOut.asString(StandardCharsets.UTF_8);
    }

    public static String buildReceiptMessage(AS2ReceiptRecord record) throws Exception {
        Receipt receipt = record.asReceipt();
        MimeBodyPart disposition = DispositionParts.reportPart(new DispositionReport(
                receipt.messageId,
                receipt.date,
                receipt.sender,
                receipt.recipient,
                receipt.subject,
                receipt.from,
                receipt.reportingUa,
                receipt.originalRecipient,
                receipt.finalRecipient,
                receipt.originalMessageId,
                receipt.actionMode,
                receipt.sendingMode,
                receipt.dispositionType,
                receipt.dispositionModifier,
                receipt.receivedMic,
                receipt.micAlgorithm,
                receipt.explanation
        ));


        try {
            MESSAGE_ID.set(disposition, receipt.messageId);
            DATE.set(disposition, DateHeaders.format(receipt.date));

            if (receipt.subject != null) {
                SUBJECT.set(disposition, receipt.subject);
            }
        } catch (Exception error) {
            throw error;
        }

        try {
            if (receipt.from != null) {
                MimeHeaders.FROM.set(disposition, receipt.from);
            }
        } catch (Exception error) {
            throw error;
        }

        try {
            AS2_FROM.set(disposition, receipt.sender);
            AS2_TO.set(disposition, receipt.recipient);
            FILE_NAME.set(disposition, Strings.hasText(record.getFilename()) ? record.getFilename() : DEFAULT_FILENAMES[0]);
        } catch (Exception error) {
            throw error;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        disposition.writeTo(stream);

        return stream.asString(StandardCharsets.UTF_8);
    }

    // Decodes a table of length-prefixed, XOR-masked strings.
    private static String[] decode(String encoded, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int partLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (30 ^ mask(i)));
                i++;
            } while (i < chars.length);
            result[index++] = new String(chars).intern();
            position += partLength;
            if (position >= encoded.length()) {
                return result;
            }
            partLength = encoded.charAt(position);
        }
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 73;
            case 1:
                return 89;
            case 2:
                return 27;
            case 3:
                return 15;
            case 4:
                return 77;
            case 5:
                return 27;
            default:
                return 99;
        }
    }
}

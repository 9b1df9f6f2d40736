package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.Digest;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;

public class OutgoingMessage {
    public final String messageId;
    public final Date date;
    public final String sender;
    public final String recipient;
    public final String subject;
    public final String contentType;
    public final String protocol;
    public final String protocolVersion;
    public final String userAgent;
    public final String comment;
    public final String mimeType;
    public final String charset;
    public final DispositionType dispositionType;
    public final String[] receipts;
    public final String[] notifications;
    public final String[] options;
    public final Digest digest;
    public final String contentId;
    public Path payloadPath;

    public OutgoingMessage(String messageId,
                           Date date,
                           String sender,
                           String recipient,
                           String subject,
                           String contentType,
                           String protocol,
                           String protocolVersion,
                           String userAgent,
                           String comment,
                           String mimeType,
                           String charset,
                           DispositionType dispositionType,
                           String[] receipts,
                           String[] notifications,
                           String[] options,
                           Digest digest,
                           String contentId) {
        this(
            messageId, date, sender, recipient, subject, contentType, protocol,
            protocolVersion, userAgent, comment, mimeType, charset, dispositionType,
            receipts, notifications, options, digest, contentId, null);
    }

    public OutgoingMessage(String messageId,
                           Date date,
                           String sender,
                           String recipient,
                           String subject,
                           String contentType,
                           String protocol,
                           String protocolVersion,
                           String userAgent,
                           String comment,
                           String mimeType,
                           String charset,
                           DispositionType dispositionType,
                           String[] receipts,
                           String[] notifications,
                           String[] options,
                           Digest digest,
                           String contentId,
                           Path payloadPath) {
        Parameters.assertNotNull(messageId);
        this.messageId = messageId;
        Parameters.assertNotNull(date);
        this.date = date;
        Parameters.assertNotNull(sender);
        this.sender = sender;
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
        this.subject = subject;
        this.contentType = contentType;
        Parameters.assertNotNull(protocol);
        this.protocol = protocol;
        this.protocolVersion = protocolVersion;
        this.userAgent = userAgent;
        this.comment = comment;
        Parameters.assertNotNull(mimeType);
        this.mimeType = mimeType;
        this.charset = charset;
        Parameters.assertNotNull(dispositionType);
        this.dispositionType = dispositionType;
        Parameters.assertNotNull(receipts);
        this.receipts = receipts;
        Parameters.assertNotNull(notifications);
        this.notifications = notifications;
        Parameters.assertNotNull(options);
        this.options = options;
        this.digest = digest;
        this.contentId = contentId;
        this.payloadPath = payloadPath;
    }

    @Override
    public String toString() {
        Parameters[] parameters = OutgoingMessage.getParameters();
        String result = strings[10] + messageId +
            '\'' + strings[11] + date
            + strings[15] + sender + '\''
            + strings[7] + recipient + '\''
            + strings[13] + subject + '\''
            + strings[4] + contentType + '\''
            + strings[3] + protocol + '\''
            + strings[12] + protocolVersion + '\''
            + strings[16] + userAgent + '\''
            + strings[6] + comment + '\''
            + strings[8] + mimeType + '\''
            + strings[5] + charset + '\''
            + strings[17] + dispositionType
            + strings[9] + Arrays.toString(receipts) +
            strings[14] + Arrays.toString(notifications) +
            strings[0] + Arrays.toString(options) +
            strings[18] + digest + strings[1] +
            contentId + '\'' + strings[2] +
            payloadPath + '}';
        if (parameters == null) {
            Parameters.setFlags(new String[4]);
        }
        return result;
    }

    public static void setParameters(Parameters[] parameters) {
        OutgoingMessage.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters[] parameters;
    private static final String[] strings;

    // decodes the string table, stored as two encoded blocks
    static {
        String[] decoded = new String[19];
        setParameters(new Parameters[3]);
        int stringIndex = 0;
        String string = "";
        int stringLength = string.length();
        char c = '\u000b';
        int charIndex = -1;
        int key = 75;
        boolean secondPart = false;
        while (true) {
            charIndex++;
            char[] chars = string.substring(charIndex, charIndex + c).toCharArray();
            int size = chars.length;
            for (int sizeIndex = 0; sizeIndex < size; sizeIndex++) {
                chars[sizeIndex] ^= key ^ switch (sizeIndex % 7) {
                    case 0 -> 116;
                    case 1 -> 37;
                    case 2 -> 18;
                    case 3 -> 49;
                    case 4 -> 84;
                    case 5 -> 41;
                    default -> 55;
                };
            }

            decoded[stringIndex++] = new String(chars).intern();

            if ((charIndex += c) < stringLength) {
                c = string.charAt(charIndex);
            } else if (!secondPart) {
                string = "";
                stringLength = string.length();
                c = '\u000e';
                charIndex = -1;
                key = 80;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}

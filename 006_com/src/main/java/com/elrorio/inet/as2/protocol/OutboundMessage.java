package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.as2.protocol.messages.MessageOptions;
import com.elrorio.inet.as2.protocol.messages.MessageStatus2;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;

public class OutboundMessage {

    public final String sender;
    public final Date date;
    public final String messageId;
    public final String recipient;
    public final String subject;
    public final String mimeType;
    public final String contentId;
    public final String dispositionOptions;
    public final String signatureAlgorithm;
    public final String encryptionAlgorithm;
    public final String originator;
    public final String originatorAddress;
    public final MessageStatus2 status;
    public final String[] encryptionCertificates;
    public final String[] signingCertificates;
    public final String[] trustedCertificates;
    public final MessageOptions options;
    public final String contentType;
    public Path dataPath;
    private static final String[] strings = decodeStrings();

    public OutboundMessage(String sender, Date date, String messageId, String recipient, String subject,
                           String mimeType, String contentId, String dispositionOptions, String signatureAlgorithm,
                           String encryptionAlgorithm, String originator, String originatorAddress, MessageStatus2 status,
                           String[] encryptionCertificates, String[] signingCertificates, String[] trustedCertificates,
                           MessageOptions options, String contentType) {
        this(sender, date, messageId, recipient, subject, mimeType, contentId, dispositionOptions, signatureAlgorithm,
                encryptionAlgorithm, originator, originatorAddress, status, encryptionCertificates, signingCertificates,
                trustedCertificates, options, contentType, null);
    }

    public OutboundMessage(String sender, Date date, String messageId, String recipient, String subject,
                           String mimeType, String contentId, String dispositionOptions, String signatureAlgorithm,
                           String encryptionAlgorithm, String originator, String originatorAddress, MessageStatus2 status,
                           String[] encryptionCertificates, String[] signingCertificates, String[] trustedCertificates,
                           MessageOptions options, String contentType, Path dataPath) {
        Parameters.assertNotNull(sender);
        this.sender = sender;
        Parameters.assertNotNull(date);
        this.date = date;
        Parameters.assertNotNull(messageId);
        this.messageId = messageId;
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
        this.subject = subject;
        this.mimeType = mimeType;
        Parameters.assertNotNull(contentId);
        this.contentId = contentId;
        this.dispositionOptions = dispositionOptions;
        this.signatureAlgorithm = signatureAlgorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        Parameters.assertNotNull(originator);
        this.originator = originator;
        this.originatorAddress = originatorAddress;
        Parameters.assertNotNull(status);
        this.status = status;
        Parameters.assertNotNull(encryptionCertificates);
        this.encryptionCertificates = encryptionCertificates;
        Parameters.assertNotNull(signingCertificates);
        this.signingCertificates = signingCertificates;
        Parameters.assertNotNull(trustedCertificates);
        this.trustedCertificates = trustedCertificates;
        this.options = options;
        this.contentType = contentType;
        this.dataPath = dataPath;
    }

    @Override
    public String toString() {
        return strings[17] + this.sender + '\'' + strings[7] + this.date + strings[11] +
                this.messageId + '\'' + strings[13] + this.recipient + '\'' + strings[6] +
                this.subject + '\'' + strings[1] + this.mimeType + '\'' + strings[18] +
                this.contentId + '\'' + strings[9] + this.dispositionOptions + '\'' + strings[2] +
                this.signatureAlgorithm + '\'' + strings[0] + this.encryptionAlgorithm + '\'' + strings[15] +
                this.originator + '\'' + strings[10] + this.originatorAddress + '\'' + strings[16] +
                this.status + strings[12] + Arrays.toString(this.encryptionCertificates) + strings[4] +
                Arrays.toString(this.signingCertificates) + strings[3] + Arrays.toString(this.trustedCertificates) +
                strings[14] + this.options + strings[5] + this.contentType + '\'' +
                strings[8] + this.dataPath + '}';
    }

    private static String[] decodeStrings() {
        String[] decoded = new String[19];
        int count = unpack("", 21, 41, decoded, 0);
        unpack("", 13, 46, decoded, count);
        return decoded;
    }

    // Splits a packed string into length-prefixed chunks (the first length is given) and unmasks each chunk
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask(index);
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 30;
            case 1:
                return 28;
            case 2:
                return 39;
            case 3:
                return 106;
            case 4:
                return 41;
            case 5:
                return 96;
            default:
                return 88;
        }
    }
}

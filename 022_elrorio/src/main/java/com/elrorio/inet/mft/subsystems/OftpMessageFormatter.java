package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.DateFormats;
import com.elrorio.inet.EnvelopingMode;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.util.HexFormatter;

import java.text.SimpleDateFormat;

public class OftpMessageFormatter {

    public static String formatRequestRecord(OftpRequestRecord r) throws Exception {
        try {
            return labels[0]
                    .formatted(
                            r.getId(),
                            formatDate(r.getDate()),
                            directionLabel(r.getDirection()),
                            r.getOriginator(),
                            r.getDestination(),
                            r.getFilename(),
                            r.getFileDateString() != null ? r.getFileDateString() : DateFormats.format(r.getFileDate()),
                            nullToEmpty(r.getFilePath()),
                            nullToEmpty(r.getFileDescription()),
                            cipherSuiteLabel(r.getSecurityLevel()),
                            encryptionLabel(r.getCipherSuiteSelection()),
                            compressionLabel(r.getFileCompressionAlgorithm()),
                            envelopingLabel(r.getFileEnvelopingFormat()),
                            nullToEmpty(r.getUserData()),
                            statusLabel(r.getStatus()),
                            r.getStatus() == MessageStatus.SUCCESS ? "" : labels[19].formatted(r.getErrorDescription()));
        } catch (Exception e) {
            throw throwable(e);
        }
    }

    public static String formatReceiptRecord(OftpReceiptRecord r) throws Exception {
        try {
            return labels[9]
                    .formatted(
                            r.getId(),
                            formatDate(r.getDate()),
                            directionLabel(r.getDirection()),
                            r.getOriginator(),
                            r.getDestination(),
                            r.getFilename(),
                            r.getFileDateString() != null ? r.getFileDateString() : DateFormats.format(r.getFileDate()),
                            nullToEmpty(r.getUserData()),
                            statusLabel(r.getStatus()),
                            HexFormatter.toHex(r.getFileHash(), ""),
                            r.getStatus() == MessageStatus.SUCCESS ? "" : errorText(r));
        } catch (Exception e) {
            throw throwable(e);
        }
    }

    private static String formatDate(long date) {
        return new SimpleDateFormat(labels[3]).format(date);
    }

    private static String directionLabel(MessageDirection direction) {
        return direction == MessageDirection.OUTGOING ? labels[10] : labels[13];
    }

    private static String nullToEmpty(String text) {
        return text != null ? text : "";
    }

    @SuppressWarnings("java:S1301")
    private static String statusLabel(MessageStatus status) {
        switch (status) {
            case SUCCESS:
                return labels[2];
            case FAILURE:
                return labels[6];
            default:
                return labels[16];
        }
    }

    @SuppressWarnings("java:S1301")
    private static String encryptionLabel(SecurityLevel encryption) {
        switch (encryption) {
            case ENCRYPTED:
                return labels[15];
            case SIGNED:
                return labels[4];
            case ENCRYPTED_AND_SIGNED:
                return labels[18];
            default:
                return labels[7];
        }
    }

    @SuppressWarnings("java:S1301")
    private static String cipherSuiteLabel(SecurityLevel securityLevel) {
        switch (securityLevel) {
            case TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1:
                return labels[12];
            case AES_256_CBC_RSA_PKCS1_15_SHA1:
                return labels[5];
            default:
                return labels[14];
        }
    }

    @SuppressWarnings("java:S1301")
    private static String compressionLabel(CompressionMode compressionMode) {
        switch (compressionMode) {
            case ZLIB:
                return labels[11];
            default:
                return labels[17];
        }
    }

    @SuppressWarnings("java:S1301")
    private static String envelopingLabel(EnvelopingMode envelopingMode) {
        switch (envelopingMode) {
            case CMS_ENVELOPE:
                return labels[20];
            default:
                return labels[8];
        }
    }

    private static String errorText(OftpReceiptRecord record) {
        return labels[1].formatted(record.getErrorCreator(), record.getErrorCode(), record.getErrorDescription());
    }

    private static final int[] KEY_MASKS = {53, 126, 51, 122, 38, 53, 75};

    private static final String[] labels;

    static {
        String[] decoded = new String[21];
        int count = unpack(decoded, 0, "", '\u011c', 97);
        unpack(decoded, count, "", '\u0017', 72);
        labels = decoded;
    }

    // splits a packed string into length-prefixed segments and decodes each one
    private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            target[count++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ KEY_MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private OftpMessageFormatter() {
    }

    private static Exception throwable(Exception e) {
        return e;
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.OftpCipherSuite;
import com.elrorio.inet.OftpCompression;
import com.elrorio.inet.OftpDates;
import com.elrorio.inet.OftpEnvelopingFormat;
import com.elrorio.inet.OftpSecurityLevel;
import com.elrorio.util.StringUtils2;

import java.text.SimpleDateFormat;

public class OftpRecordFormatter {
    private static final String[] labels;

    // decodes the packed label and format strings
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\t';
        int position = -1;
        int key = 1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int length = chars.length;
            int index = 0;
            // a single character is decoded before the bounds check
            boolean decodeNext = length <= 1;
            while (true) {
                if (decodeNext) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 1;
                            break;
                        case 2:
                            mask = 102;
                            break;
                        case 3:
                            mask = 15;
                            break;
                        case 4:
                            mask = 37;
                            break;
                        case 5:
                            mask = 84;
                            break;
                        default:
                            mask = 124;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                if (length <= index) {
                    break;
                }
                decodeNext = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second block with another key
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0007';
            position = -1;
            key = 115;
            secondPart = true;
        }
        labels = decoded;
    }

    public static String formatRequestRecord(OftpRequestRecord record) throws Exception {
        try {
            return String.format(labels[10], record.getId(), formatDate(record.getDate()), directionLabel(record.getDirection()), record.getOriginator(), record.getDestination(), record.getFilename(), record.getFileDateString() != null ? record.getFileDateString() : OftpDates.format(record.getFileDate()), orEmpty(record.getFilePath()), orEmpty(record.getFileDescription()), securityLevelLabel(record.getSecurityLevel()), cipherLabel(record.getCipherSuiteSelection()), compressionLabel(record.getFileCompressionAlgorithm()), envelopingLabel(record.getFileEnvelopingFormat()), orEmpty(record.getUserData()), statusLabel(record.getStatus()), record.getStatus() == MessageStatus.SUCCESS ? "" : String.format(labels[18], record.getErrorDescription()));
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    public static String formatReceiptRecord(OftpReceiptRecord record) throws Exception {
        try {
            return String.format(labels[11], record.getId(), formatDate(record.getDate()), directionLabel(record.getDirection()), record.getOriginator(), record.getDestination(), record.getFilename(), record.getFileDateString() != null ? record.getFileDateString() : OftpDates.format(record.getFileDate()), orEmpty(record.getUserData()), statusLabel(record.getStatus()), StringUtils2.toHex(record.getFileHash(), ""), record.getStatus() == MessageStatus.SUCCESS ? "" : formatError(record));
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static String formatDate(long time) {
        return (new SimpleDateFormat(labels[12])).format(time);
    }

    private static String directionLabel(MessageDirection direction) {
        return direction == MessageDirection.OUTGOING ? labels[6] : labels[3];
    }

    private static String orEmpty(String str) {
        return str != null ? str : "";
    }

    private static String statusLabel(MessageStatus status) {
        switch (OftpRecordSwitchMaps.messageStatus[status.ordinal()]) {
            case 1:
                return labels[19];
            case 2:
                return labels[1];
            default:
                return labels[8];
        }
    }

    private static String securityLevelLabel(OftpSecurityLevel level) {
        switch (OftpRecordSwitchMaps.securityLevel[level.ordinal()]) {
            case 1:
                return labels[0];
            case 2:
                return labels[17];
            case 3:
                return labels[5];
            default:
                return labels[13];
        }
    }

    private static String cipherLabel(OftpCipherSuite cipher) {
        switch (OftpRecordSwitchMaps.cipherSuite[cipher.ordinal()]) {
            case 1:
                return labels[7];
            case 2:
                return labels[4];
            default:
                return labels[20];
        }
    }

    private static String compressionLabel(OftpCompression compression) {
        switch (OftpRecordSwitchMaps.compression[compression.ordinal()]) {
            case 1:
                return labels[16];
            default:
                return labels[2];
        }
    }

    private static String envelopingLabel(OftpEnvelopingFormat format) {
        switch (OftpRecordSwitchMaps.envelopingFormat[format.ordinal()]) {
            case 1:
                return labels[9];
            default:
                return labels[14];
        }
    }

    private static String formatError(OftpReceiptRecord record) {
        return String.format(labels[15], record.getErrorCreator(), record.getErrorCode(), record.getErrorDescription());
    }

    private OftpRecordFormatter() {
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}

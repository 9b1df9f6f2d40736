package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CompressionAlgorithm;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.FileDateFormat;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.util.ByteFormat;

import java.text.SimpleDateFormat;

public class OftpRecordFormatter {

    public static String formatRequest(OftpRequestRecord record) throws Exception {
        return String.format(
            strings[10],
            record.getId(),
            formatDate(record.getDate()),
            directionName(record.getDirection()),
            record.getOriginator(),
            record.getDestination(),
            record.getFilename(),
            record.getFileDateString() != null ? record.getFileDateString() : FileDateFormat.format(record.getFileDate()),
            orEmpty(record.getFilePath()),
            orEmpty(record.getFileDescription()),
            encryptionLabel(record.getSecurityLevel()),
            cipherSuiteName(record.getCipherSuiteSelection()),
            compressionName(record.getFileCompressionAlgorithm()),
            envelopingFormatName(record.getFileEnvelopingFormat()),
            orEmpty(record.getUserData()),
            statusName(record.getStatus()),
            record.getStatus() == MessageStatus.SUCCESS ? "" : String.format(strings[15], record.getErrorDescription())
        );
    }

    public static String formatReceipt(OftpReceiptRecord record) throws Exception {
        return String.format(
            strings[12],
            record.getId(),
            formatDate(record.getDate()),
            directionName(record.getDirection()),
            record.getOriginator(),
            record.getDestination(),
            record.getFilename(),
            record.getFileDateString() != null ? record.getFileDateString() : FileDateFormat.format(record.getFileDate()),
            orEmpty(record.getUserData()),
            statusName(record.getStatus()),
            ByteFormat.format(record.getFileHash(), ""),
            record.getStatus() == MessageStatus.SUCCESS ? "" : errorDetails(record)
        );
    }

    private static String formatDate(long timestamp) {
        return new SimpleDateFormat(strings[13]).format(timestamp);
    }

    private static String directionName(MessageDirection direction) {
        return direction == MessageDirection.OUTGOING ? strings[11] : strings[8];
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    private static String statusName(MessageStatus status) {
        switch (status) {
            case SUCCESS:
                return strings[18];
            case FAILURE:
                return strings[14];
            default:
                return strings[4];
        }
    }

    private static String encryptionLabel(SecurityLevel securityLevel) {
        switch (securityLevel) {
            case ENCRYPTED:
                return strings[2];
            case SIGNED:
                return strings[9];
            case ENCRYPTED_AND_SIGNED:
                return strings[3];
            default:
                return strings[6];
        }
    }

    private static String cipherSuiteName(CipherSuite cipherSuite) {
        switch (cipherSuite) {
            case TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1:
                return strings[17];
            case AES_256_CBC_RSA_PKCS1_15_SHA1:
                return strings[1];
            default:
                return strings[19];
        }
    }

    private static String compressionName(CompressionAlgorithm compressionAlgorithm) {
        switch (compressionAlgorithm) {
            case ZLIB:
                return strings[0];
            default:
                return strings[16];
        }
    }

    private static String envelopingFormatName(EnvelopingFormat envelopingFormat) {
        switch (envelopingFormat) {
            case CMS_ENVELOPE:
                return strings[5];
            default:
                return strings[7];
        }
    }

    private static String errorDetails(OftpReceiptRecord record) {
        return String.format(strings[20], record.getErrorCreator(), Integer.valueOf(record.getErrorCode()), record.getErrorDescription());
    }

    private OftpRecordFormatter() {}

    private static final String[] strings;

    static {
        String encoded = "";
        int remaining = encoded.length();
        int[] mask = {70, 17, 112, 4, 108, 22, 26};
        String[] array = new String[21];
        int arrayIndex = 0;
        int lengthIndex = -1;
        int lengthValue = 4;
        int packed = 59;
        boolean secondBlock = false;
        while (true) {
            lengthIndex++;
            String block = encoded.substring(lengthIndex, lengthIndex + lengthValue);
            char[] buffer = block.toCharArray();
            int pos = 0;
            do {
                buffer[pos] = (char) (buffer[pos] ^ (packed ^ mask[pos % 7]));
                pos++;
            } while (pos < buffer.length);
            array[arrayIndex++] = new String(buffer).intern();
            if ((lengthIndex += lengthValue) < remaining) {
                // the character after each chunk gives the length of the next one
                lengthValue = encoded.charAt(lengthIndex);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the second block is decoded with another key
            secondBlock = true;
            encoded = "";
            remaining = encoded.length();
            lengthValue = 4;
            lengthIndex = -1;
            packed = 4;
        }
        strings = array;
    }
}

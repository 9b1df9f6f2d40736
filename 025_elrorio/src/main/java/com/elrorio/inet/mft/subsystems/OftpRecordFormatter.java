package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CompressionAlgorithm;
import com.elrorio.inet.DateFormatter;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.util.HexEncoder;

import java.text.SimpleDateFormat;

public class OftpRecordFormatter {

    public static String formatRequest(OftpRequestRecord record) throws Exception {
        return String.format(strings[6],
                record.getId(),
                formatDate(record.getDate()),
                directionName(record.getDirection()),
                record.getOriginator(),
                record.getDestination(),
                record.getFilename(),
                record.getFileDateString() != null ? record.getFileDateString() : DateFormatter.formatDate(record.getFileDate()),
                orEmpty(record.getFilePath()),
                orEmpty(record.getFileDescription()),
                protectionName(record.getSecurityLevel()),
                cipherName(record.getCipherSuiteSelection()),
                compressionName(record.getFileCompressionAlgorithm()),
                envelopingName(record.getFileEnvelopingFormat()),
                orEmpty(record.getUserData()),
                statusName(record.getStatus()),
                record.getStatus() == MessageStatus.SUCCESS ? "" : String.format(strings[3], record.getErrorDescription()));
    }

    public static String formatReceipt(OftpReceiptRecord record) throws Exception {
        return String.format(strings[4],
                record.getId(),
                formatDate(record.getDate()),
                directionName(record.getDirection()),
                record.getOriginator(),
                record.getDestination(),
                record.getFilename(),
                record.getFileDateString() != null ? record.getFileDateString() : DateFormatter.formatDate(record.getFileDate()),
                orEmpty(record.getUserData()),
                statusName(record.getStatus()),
                HexEncoder.encode(record.getFileHash(), ""),
                record.getStatus() == MessageStatus.SUCCESS ? "" : formatError(record));
    }

    private static String formatDate(long date) {
        return new SimpleDateFormat(strings[12]).format(date);
    }

    private static String directionName(MessageDirection direction) {
        return direction == MessageDirection.OUTGOING ? strings[10] : strings[17];
    }

    private static String orEmpty(String str) {
        return str != null ? str : "";
    }

    private static String statusName(MessageStatus status) {
        switch (status) {
            case SUCCESS: return strings[19];
            case FAILURE: return strings[8];
            default: return strings[11];
        }
    }

    private static String protectionName(SecurityLevel protection) {
        switch (protection) {
            case ENCRYPTED: return strings[0];
            case SIGNED: return strings[13];
            case ENCRYPTED_AND_SIGNED: return strings[15];
            default: return strings[2];
        }
    }

    private static String cipherName(CipherSuite cipher) {
        switch (cipher) {
            case TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1: return strings[14];
            case AES_256_CBC_RSA_PKCS1_15_SHA1: return strings[20];
            default: return strings[5];
        }
    }

    private static String compressionName(CompressionAlgorithm compression) {
        switch (compression) {
            case ZLIB: return strings[9];
            default: return strings[1];
        }
    }

    private static String envelopingName(EnvelopingFormat enveloping) {
        switch (enveloping) {
            case CMS_ENVELOPE: return strings[18];
            default: return strings[16];
        }
    }

    private static String formatError(OftpReceiptRecord record) {
        return String.format(strings[7],
                record.getErrorCreator(),
                record.getErrorCode(),
                record.getErrorDescription());
    }

    private OftpRecordFormatter() {
        // nothing to do
    }

    private static final String[] strings;
    // decodes the string table from two length-prefixed encoded parts
    static {
        String[] valueArray = new String[21];
        int counter = 0;
        String str = "";
        int limit = "".length();
        char key = '\t';
        int from = -1;
        int c = 106;
        boolean lastPart = false;
        while (true) {
            from++;
            char[] destArray = str.substring(from, from + key).toCharArray();
            int i = 0;
            do {
                destArray[i] = (char)(destArray[i] ^ (c ^ switch (i % 7) {
                    case 0 -> ';';
                    case 1 -> '~';
                    case 2 -> '\\';
                    case 3 -> '\u001c';
                    case 4 -> 'N';
                    case 5 -> 'd';
                    default -> ' ';
                }));
                i++;
            } while (i < destArray.length);
            valueArray[counter++] = new String(destArray).intern();
            from += key;
            if (from < limit) {
                key = str.charAt(from);
                continue;
            }
            if (lastPart) {
                break;
            }
            str = "";
            limit = "".length();
            key = '\u0007';
            from = -1;
            c = 47;
            lastPart = true;
        }
        strings = valueArray;
    }

}

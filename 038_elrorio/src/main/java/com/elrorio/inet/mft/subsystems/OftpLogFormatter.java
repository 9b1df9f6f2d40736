package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CompressionAlgorithm;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.FileDateFormat;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.util.Strings;

import java.text.SimpleDateFormat;

public class OftpLogFormatter {

    public static String formatRequest(OftpRequestRecord oftpRequestRecord) throws Exception {
        String fileDateString;

        try {
            fileDateString = oftpRequestRecord.getFileDateString() != null ? oftpRequestRecord.getFileDateString() :
                    FileDateFormat.format(oftpRequestRecord.getFileDate());

            String format = String.format(
                    messages[13],
                    oftpRequestRecord.getId(),
                    formatDate(oftpRequestRecord.getDate()),
                    directionName(oftpRequestRecord.getDirection()),
                    oftpRequestRecord.getOriginator(),
                    oftpRequestRecord.getDestination(),
                    oftpRequestRecord.getFilename(),
                    fileDateString,
                    nullToEmpty(oftpRequestRecord.getFilePath()),
                    nullToEmpty(oftpRequestRecord.getFileDescription()),
                    protocolName(oftpRequestRecord.getSecurityLevel()),
                    cipherSuiteName(oftpRequestRecord.getCipherSuiteSelection()),
                    compressionName(oftpRequestRecord.getFileCompressionAlgorithm()),
                    envelopeName(oftpRequestRecord.getFileEnvelopingFormat()),
                    nullToEmpty(oftpRequestRecord.getUserData()),
                    statusName(oftpRequestRecord.getStatus()),
                    oftpRequestRecord.getStatus() == MessageStatus.SUCCESS ? "" :
                            String.format(messages[9], oftpRequestRecord.getErrorDescription())
            );

            return format;

        } catch (Exception ex) {
            throw unwrap(ex);
        }
    }

    public static String formatReceipt(OftpReceiptRecord oftpReceiptRecord) throws Exception {
        String fileDateString;
        try {

            fileDateString = oftpReceiptRecord.getFileDateString() != null ? oftpReceiptRecord.getFileDateString() :
                    FileDateFormat.format(oftpReceiptRecord.getFileDate());

            String format = String.format(
                    messages[6],
                    oftpReceiptRecord.getId(),
                    formatDate(oftpReceiptRecord.getDate()),
                    directionName(oftpReceiptRecord.getDirection()),
                    oftpReceiptRecord.getOriginator(),
                    oftpReceiptRecord.getDestination(),
                    oftpReceiptRecord.getFilename(),
                    fileDateString,
                    nullToEmpty(oftpReceiptRecord.getUserData()),
                    statusName(oftpReceiptRecord.getStatus()),
                    Strings.valueOf(oftpReceiptRecord.getFileHash(), ""),
                    oftpReceiptRecord.getStatus() == MessageStatus.SUCCESS ? "" : errorDetails(oftpReceiptRecord)
            );

            return format;

        } catch (Exception ex) {
            throw unwrap(ex);
        }
    }

    private static Exception unwrap(Exception e)
    {
        return e;
    }

    private static String formatDate(long date) {
        return new SimpleDateFormat(messages[14]).format(date);
    }

    private static String directionName(MessageDirection direction) {
        return direction == MessageDirection.OUTGOING ? messages[1] : messages[19];
    }

    private static String nullToEmpty(String value) {
        return value != null ? value : "";
    }

    private static String statusName(MessageStatus status) {
        switch (status) {
            case SUCCESS:
                return messages[12];
            case FAILURE:
                return messages[11];
            default:
                return messages[5];
        }
    }

    private static String protocolName(SecurityLevel securityLevel) {
        switch (securityLevel) {
            case ENCRYPTED:
                return messages[16];
            case SIGNED:
                return messages[0];
            case ENCRYPTED_AND_SIGNED:
                return messages[4];
            default:
                return messages[7];
        }
    }

    private static String cipherSuiteName(CipherSuite cipherSuiteSelection) {
        switch (cipherSuiteSelection) {
            case TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1:
                return messages[3];
            case AES_256_CBC_RSA_PKCS1_15_SHA1:
                return messages[20];
            default:
                return messages[8];
        }
    }

    private static String compressionName(CompressionAlgorithm fileCompressionAlgorithm) {
        switch (fileCompressionAlgorithm) {
            case ZLIB:
                return messages[18];
            default:
                return messages[17];
        }
    }

    private static String envelopeName(EnvelopingFormat fileEnvelopingFormat) {
        switch (fileEnvelopingFormat) {
            case CMS_ENVELOPE:
                return messages[10];
            default:
                return messages[2];
        }
    }

    private static String errorDetails(OftpReceiptRecord oftpReceiptRecord) {
        return String.format(messages[15],
                oftpReceiptRecord.getErrorCreator(), oftpReceiptRecord.getErrorCode(), oftpReceiptRecord.getErrorDescription());
    }

    private OftpLogFormatter() {

    }

    private static final String[] messages;

    // Decodes the packed message table at class load
    static {
        String[] decodedStrings = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        decode: while (true) {
            int key = 1;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int passCopy = pass;
                int passAlias = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keySnapshot = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String decoded = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (passCopy) {
                                case 0:
                                    decodedStrings[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    messages = decodedStrings;
                                    break decode;
                                default:
                                    decodedStrings[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            key = 24;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int mask = keyCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = position;
                        int maskCopy = mask;
                        char current = target[position];
                        int xorValue;
                        switch (index % 7) {
                            case 0:
                                xorValue = 39;
                                break;
                            case 1:
                                xorValue = 112;
                                break;
                            case 2:
                                xorValue = 93;
                                break;
                            case 3:
                                xorValue = 11;
                                break;
                            case 4:
                                xorValue = 12;
                                break;
                            case 5:
                                xorValue = 127;
                                break;
                            default:
                                xorValue = 67;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (maskCopy ^ xorValue));
                        index++;
                        if (keyCopy != 0) {
                            checkLimit = 1;
                            break;
                        }
                        mask = keyCopy;
                        target = buffer;
                        position = keyCopy;
                    }
                }
            }
        }
    }
}

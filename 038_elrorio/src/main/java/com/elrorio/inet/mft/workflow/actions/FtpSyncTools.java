package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.transfer.TransferConfig;
import com.elrorio.transfer.TransferSession;

import java.io.PrintStream;
import java.util.Locale;

public class FtpSyncTools {

    public static final String SYNC_TIMESTAMP;
    public static final String SYNC_FILESIZE;
    public static final String SYNC_CHECKSUM;
    public static final String AUTO;
    public static final String ASCII;
    public static final String BINARY;
    public static final String FTP_REGULAR;
    public static final String SFTP_SSH;
    public static final String FTP_SSL;
    public static final String FTP_IMPLICIT;
    private static final String[] STRINGS;

    public static void setSynchronizationMode(TransferSession session, String modeName) {

        try {
            if (STRINGS[2].equals(modeName)) {
                session.setLogLevel(1);
            } else if (STRINGS[9].equals(modeName)) {
                session.setLogLevel(0);
            } else if (STRINGS[31].equals(modeName)) {
                session.setLogLevel(2);
            }

        } catch (IllegalArgumentException i) {
            throw i;
        }
    }

    public static void setTransferMode(TransferSession session, String transferMode) {
        try {
            if (STRINGS[13].equals(transferMode)) {
                session.setTransferMode(1);
            } else if (STRINGS[7].equals(transferMode)) {
                session.setTransferMode(0);
            } else if (STRINGS[23].equals(transferMode)) {
                session.setTransferMode(2);
            }
        } catch (IllegalArgumentException i) {
            throw i;
        }
    }

    public static void setConnectionType(TransferConfig config, String connectionType) {
        try {
            if (FTP_REGULAR.equals(connectionType)) {
                config.setConnectionType(0);
            } else if (STRINGS[24].equals(connectionType)) {
                config.setConnectionType(3);
            } else if (STRINGS[30].equals(connectionType)) {
                config.setConnectionType(2);
            } else if (STRINGS[19].equals(connectionType)) {
                config.setConnectionType(1);
            }
        } catch (IllegalArgumentException i) {
            throw i;
        }
    }

    public static void setConnectionType(TransferConfig config, TradingPartner tradingPartner) {
        String protocol = tradingPartner.getProtocol();
        try {
            if (protocol.equals(STRINGS[14])) {
                config.setConnectionType(0);
            } else if (protocol.equals(STRINGS[29])) {
                config.setConnectionType(2);
            } else if (protocol.equals(STRINGS[28])) {
                config.setConnectionType(1);
            } else if (protocol.equals(STRINGS[16])) {
                config.setConnectionType(3);
            } else if (protocol.equals(STRINGS[26])) {
                config.setConnectionType(4);
            } else if (protocol.equals(STRINGS[32])) {
                if (tradingPartner.getUrl() != null && tradingPartner.getUrl().toLowerCase(Locale.ENGLISH).startsWith(STRINGS[3])) {
                    config.setConnectionType(6);
                } else {
                    config.setConnectionType(5);
                }
            } else if (protocol.equals(STRINGS[11])) {
                config.setConnectionType(7);
            } else if (protocol.equals(STRINGS[15])) {
                config.setConnectionType(10);
            } else if (protocol.equals(STRINGS[22])) {
                config.setConnectionType(8);
            } else if (protocol.equals(STRINGS[25])) {
                config.setConnectionType(13);
            } else if (protocol.equals(STRINGS[17])) {
                config.setConnectionType(9);
            } else if (protocol.equals(STRINGS[5])) {
                config.setConnectionType(11);
            } else if (protocol.equals(STRINGS[27])) {
                config.setConnectionType(12);
            } else {
                throw new IllegalArgumentException(String.format(STRINGS[10], protocol));
            }
        } catch (IllegalArgumentException i) {
            throw i;
        }
    }

    public static void setDebugStream(TransferSession session, PrintStream debugStream) {
        try {
            if (debugStream != null) {
                session.setEnabled(true);
                session.setOutput(debugStream);
            }
        } catch (IllegalArgumentException i) {
            throw i;
        }
    }

    private FtpSyncTools() {
    }

    static {
        String[] strings = new String[34];
        int count = 0;

        // Each packed block holds length-prefixed segments; the first segment's length is given up front.
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0004';
        int position = -1;
        do {
            position++;
            strings[count++] = decodeString(packed.substring(position, position + segmentLength), 121);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            }
        } while (position < packedLength);

        packed = "";
        packedLength = packed.length();
        segmentLength = '\b';
        position = -1;
        do {
            position++;
            strings[count++] = decodeString(packed.substring(position, position + segmentLength), 76);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            }
        } while (position < packedLength);

        STRINGS = strings;
        SYNC_FILESIZE = FtpSyncTools.STRINGS[4];
        SYNC_TIMESTAMP = FtpSyncTools.STRINGS[18];
        SYNC_CHECKSUM = FtpSyncTools.STRINGS[33];
        ASCII = FtpSyncTools.STRINGS[6];
        BINARY = FtpSyncTools.STRINGS[1];
        AUTO = FtpSyncTools.STRINGS[0];
        FTP_IMPLICIT = FtpSyncTools.STRINGS[12];
        SFTP_SSH = FtpSyncTools.STRINGS[8];
        FTP_REGULAR = FtpSyncTools.STRINGS[20];
        FTP_SSL = FtpSyncTools.STRINGS[21];
    }

    // XORs every character with the key and a rotating seven-entry mask.
    private static String decodeString(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

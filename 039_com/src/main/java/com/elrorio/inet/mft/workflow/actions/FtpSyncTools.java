package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.connection.FileTransferSettings;
import com.elrorio.connection.TransferLog;
import com.elrorio.inet.mft.TradingPartner;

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
    private static final String[] settingNames;

    public static void setSynchronizationMode(TransferLog log, String mode) {
        int[] flags = PartnerField.getFlags();
        if (FtpSyncTools.settingNames[5].equals(mode)) {
            log.setConnectionType(1);
            if (flags == null) {
                return;
            }
        }

        if (FtpSyncTools.settingNames[9].equals(mode)) {
            log.setConnectionType(0);
            if (flags == null) {
                return;
            }
        }

        if (!FtpSyncTools.settingNames[14].equals(mode)) {
            return;
        }

        log.setConnectionType(2);
    }

    public static void setTransferMode(TransferLog log, String mode) {
        int[] flags = PartnerField.getFlags();
        if (FtpSyncTools.settingNames[25].equals(mode)) {
            log.setTransferMode(1);
            if (flags == null) {
                return;
            }
        }

        if (FtpSyncTools.settingNames[27].equals(mode)) {
            log.setTransferMode(0);
            if (flags == null) {
                return;
            }
        }

        if (!FtpSyncTools.settingNames[6].equals(mode)) {
            return;
        }

        log.setTransferMode(2);
    }

    public static void setConnectionType(FileTransferSettings settings, String connectionType) {
        int[] flags = PartnerField.getFlags();
        if (FtpSyncTools.settingNames[12].equals(connectionType)) {
            settings.setProtocol(0);
            if (flags == null) {
                return;
            }
        }

        if (FtpSyncTools.settingNames[16].equals(connectionType)) {
            settings.setProtocol(3);
            if (flags == null) {
                return;
            }
        }

        if (FtpSyncTools.settingNames[22].equals(connectionType)) {
            settings.setProtocol(2);
            if (flags == null) {
                return;
            }
        }

        if (!FtpSyncTools.settingNames[18].equals(connectionType)) {
            return;
        }

        settings.setProtocol(1);
    }

    public static void setConnectionType(FileTransferSettings settings, TradingPartner tradingPartner) {
        String protocol = tradingPartner.getProtocol();
        int[] flags = PartnerField.getFlags();
        int protocolIndex = -1;
        switch (protocol.hashCode()) {
            case -1911909987:
                if (protocol.equals(FtpSyncTools.settingNames[11])) {
                    protocolIndex = 1;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case -1834679452:
                if (protocol.equals(FtpSyncTools.settingNames[13])) {
                    protocolIndex = 5;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case -1651261348:
                if (protocol.equals(FtpSyncTools.settingNames[23])) {
                    protocolIndex = 9;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case -1393529399:
                if (protocol.equals(FtpSyncTools.settingNames[17])) {
                    protocolIndex = 6;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case -210464628:
                if (protocol.equals(FtpSyncTools.settingNames[2])) {
                    protocolIndex = 2;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case 65963:
                if (protocol.equals(FtpSyncTools.settingNames[30])) {
                    protocolIndex = 10;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case 69954:
                if (protocol.equals(FtpSyncTools.settingNames[31])) {
                    protocolIndex = 0;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case 2006369:
                if (protocol.equals(FtpSyncTools.settingNames[7])) {
                    protocolIndex = 4;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case 2542607:
                if (protocol.equals(FtpSyncTools.settingNames[19])) {
                    protocolIndex = 3;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case 769275514:
                if (protocol.equals(FtpSyncTools.settingNames[1])) {
                    protocolIndex = 8;
                    if (flags == null) {
                        break;
                    }
                }
                break;
            case 859833673:
                if (protocol.equals(FtpSyncTools.settingNames[26])) {
                    protocolIndex = 7;
                    if (flags == null) {
                        break;
                    }
                }
        }

        // Each case falls through to the next one only while the flag table is set.
        switch (protocolIndex) {
            case 0:
                settings.setProtocol(0);
                if (flags == null) {
                    return;
                }
            case 1:
                settings.setProtocol(2);
                if (flags == null) {
                    return;
                }
            case 2:
                settings.setProtocol(1);
                if (flags == null) {
                    return;
                }
            case 3:
                settings.setProtocol(3);
                if (flags == null) {
                    return;
                }
            case 4:
                settings.setProtocol(4);
                if (flags == null) {
                    return;
                }
            case 5:
                int urlProtocol = 5;
                if (tradingPartner.getUrl() != null && tradingPartner.getUrl().toLowerCase(Locale.ENGLISH).startsWith(FtpSyncTools.settingNames[4])) {
                    urlProtocol = 6;
                }

                settings.setProtocol(urlProtocol);
                if (flags == null) {
                    return;
                }
            case 6:
                settings.setProtocol(7);
                if (flags == null) {
                    return;
                }
            case 7:
                settings.setProtocol(10);
                if (flags == null) {
                    return;
                }
            case 8:
                settings.setProtocol(8);
                if (flags == null) {
                    return;
                }
            case 9:
                settings.setProtocol(9);
                if (flags == null) {
                    return;
                }
            case 10:
                settings.setProtocol(11);
                if (flags == null) {
                    return;
                }
            default:
                throw new IllegalArgumentException(String.format(FtpSyncTools.settingNames[20], protocol));
        }
    }

    public static void setDebugStream(TransferLog log, PrintStream output) {
        try {
            if (output != null) {
                log.setDebug(true);
                log.setOutput(output);
            }
        } catch (IllegalArgumentException e) {
            throw propagate(e);
        }
    }

    private FtpSyncTools() {
    }

    private static IllegalArgumentException propagate(IllegalArgumentException exception) {
        return exception;
    }

    // Decodes the string table in two segments, each part prefixed by its length.
    static {
        String[] names = new String[32];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        int key = 114;
        boolean lastSegment = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            names[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }

            if (lastSegment) {
                break;
            }

            data = "";
            dataLength = "".length();
            partLength = '\u0003';
            position = -1;
            key = 40;
            lastSegment = true;
        }

        settingNames = names;
        AUTO = names[3];
        FTP_REGULAR = names[12];
        SFTP_SSH = names[29];
        FTP_IMPLICIT = names[24];
        SYNC_TIMESTAMP = names[21];
        SYNC_CHECKSUM = names[10];
        BINARY = names[28];
        SYNC_FILESIZE = names[8];
        ASCII = names[0];
        FTP_SSL = names[15];
    }
}

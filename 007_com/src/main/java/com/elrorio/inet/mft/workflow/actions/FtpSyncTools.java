package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.sync.ConnectionSettings;
import com.elrorio.transfer.TransferLogger;
import com.elrorio.inet.mft.TradingPartner;

import java.io.PrintStream;
import java.util.Locale;

/**
 * Utility class containing methods to parse parameter values like
 * transfer mode, file synchronization mode and etc.
 */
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

    private static final String[] literals;

    static {
        String[] strings = new String[36];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = 16;
        int pos = -1;
        outer:
        while (true) {
            int key = 75;
            pos++;
            String chunk = source.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                int mode = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] chars1 = chars;
                int key1 = key;
                int go;
                if (charCount <= 1) {
                    go = 0;
                } else {
                    go = 1;
                }
                while (true) {
                    if (go != 0) {
                        if (limit <= index) {
                            String decoded = new String(chars1).intern();
                            switch (mode) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((pos += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(pos);
                                        break;
                                    }
                                    break outer;
                                default:
                                    strings[count++] = decoded;
                                    if ((pos += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(pos);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = 18;
                                    pos = -1;
                                    break;
                            }
                            key = 8;
                            pos++;
                            chunk = source.substring(pos, pos + chunkLength);
                            state = 0;
                            break;
                        }
                        go = 0;
                        continue;
                    }
                    int key2 = key1;
                    char[] target = chars1;
                    int targetIndex = index;
                    while (true) {
                        char ch = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 109;
                                break;
                            case 1:
                                mask = 6;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 1;
                                break;
                            case 4:
                                mask = 10;
                                break;
                            case 5:
                                mask = 29;
                                break;
                            default:
                                mask = 39;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (key2 ^ mask));
                        index++;
                        if (key1 != 0) {
                            go = 1;
                            break;
                        }
                        key2 = key1;
                        target = chars1;
                        targetIndex = key1;
                    }
                }
            }
        }
        literals = strings;
        SYNC_CHECKSUM = literals[32];
        AUTO = literals[28];
        SYNC_TIMESTAMP = literals[15];
        FTP_SSL = literals[34];
        SFTP_SSH = literals[4];
        SYNC_FILESIZE = literals[29];
        ASCII = literals[19];
        FTP_IMPLICIT = literals[12];
        BINARY = literals[23];
        FTP_REGULAR = literals[21];
    }

    /**
     * Sets synchronization mode for the given {@link TransferLogger} instance.
     *
     * @param handler Logger instance
     * @param syncMode Synchronization mode.
     */
    public static void setSynchronizationMode(TransferLogger handler,
                                              String syncMode) {
        if (literals[6].equals(syncMode)) {
            handler.setDisplayMode(1);
        } else if (literals[24].equals(syncMode)) {
            handler.setDisplayMode(0);
        } else if (literals[35].equals(syncMode)) {
            handler.setDisplayMode(2);
        }
    }

    /**
     * Sets transfer mode for the given {@link TransferLogger} instance.
     *
     * @param handler Logger instance
     * @param transferMode Transfer mode
     */
    public static void setTransferMode(TransferLogger handler,
                                       String transferMode) {
        if (literals[1].equals(transferMode)) {
            handler.setTransferLevel(1);
        } else if (literals[30].equals(transferMode)) {
            handler.setTransferLevel(0);
        } else if (literals[14].equals(transferMode)) {
            handler.setTransferLevel(2);
        }
    }

    /**
     * Sets FTP connection type on the given {@link ConnectionSettings} instance.
     * Unknown connection types are ignored.
     *
     * @param settings {@link ConnectionSettings} instance
     * @param connectionType connection type
     */
    public static void setConnectionType(ConnectionSettings settings,
                                         String connectionType) {
        if (literals[25].equals(connectionType)) {
            settings.setConnectionType(0);
        } else if (literals[31].equals(connectionType)) {
            settings.setConnectionType(3);
        } else if (literals[26].equals(connectionType)) {
            settings.setConnectionType(2);
        } else if (literals[0].equals(connectionType)) {
            settings.setConnectionType(1);
        }
    }

    /**
     * Sets the connection type matching the trading partner's protocol.
     *
     * @throws IllegalArgumentException if the protocol is not supported
     */
    public static void setConnectionType(ConnectionSettings settings,
                                         TradingPartner partner) {
        String protocol = partner.getProtocol();
        int index = -1;
        switch (protocol.hashCode()) {
            case -1911909987:
                if (protocol.equals(literals[7])) {
                    index = 1;
                }
                break;
            case -1834679452:
                if (protocol.equals(literals[10])) {
                    index = 5;
                }
                break;
            case -1651261348:
                if (protocol.equals(literals[16])) {
                    index = 10;
                }
                break;
            case -1393529399:
                if (protocol.equals(literals[13])) {
                    index = 6;
                }
                break;
            case -446429706:
                if (protocol.equals(literals[17])) {
                    index = 14;
                }
                break;
            case -305086565:
                if (protocol.equals(literals[33])) {
                    index = 9;
                }
                break;
            case -210464628:
                if (protocol.equals(literals[11])) {
                    index = 2;
                }
                break;
            case 65963:
                if (protocol.equals(literals[8])) {
                    index = 11;
                }
                break;
            case 69954:
                if (protocol.equals(literals[21])) {
                    index = 0;
                }
                break;
            case 558716896:
                if (protocol.equals(literals[3])) {
                    index = 13;
                }
                break;
            case 769275514:
                if (protocol.equals(literals[2])) {
                    index = 8;
                }
                break;
            case 859833673:
                if (protocol.equals(literals[27])) {
                    index = 7;
                }
                break;
            case 2006369:
                if (protocol.equals(literals[18])) {
                    index = 4;
                }
                break;
            case 2542607:
                if (protocol.equals(literals[20])) {
                    index = 3;
                }
                break;
            case 53373058:
                if (protocol.equals(literals[9])) {
                    index = 12;
                }
                break;
            default:
                // leave index = -1
                break;
        }

        switch (index) {
            case 0:
                settings.setConnectionType(0);
                break;
            case 1:
                settings.setConnectionType(2);
                break;
            case 2:
                settings.setConnectionType(1);
                break;
            case 3:
                settings.setConnectionType(3);
                break;
            case 4:
                settings.setConnectionType(4);
                break;
            case 5:
                settings.setConnectionType(partner.getUrl() != null
                        && partner.getUrl().toLowerCase(Locale.ENGLISH).startsWith(literals[22]) ? 6 : 5);
                break;
            case 6:
                settings.setConnectionType(7);
                break;
            case 7:
                settings.setConnectionType(10);
                break;
            case 8:
                settings.setConnectionType(8);
                break;
            case 9:
                settings.setConnectionType(13);
                break;
            case 10:
                settings.setConnectionType(9);
                break;
            case 11:
                settings.setConnectionType(11);
                break;
            case 12:
                settings.setConnectionType(12);
                break;
            case 13:
                settings.setConnectionType(13);
                break;
            case 14:
                settings.setConnectionType(14);
                break;
            default:
                throw new IllegalArgumentException(String.format(literals[5], protocol));
        }

    }

    public static void setDebugStream(TransferLogger logger,
                                      PrintStream debugStream) {
        if (debugStream != null) {
            logger.setEnabled(true);
            logger.setOutput(debugStream);
        }
    }

    private FtpSyncTools() {
    }
}

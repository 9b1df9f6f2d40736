package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.session.TransferRequest;
import com.elrorio.session.TransferSession;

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
    private static final String[] optionValues;

    public static void setSynchronizationMode(TransferSession session, String synchronizationOption) {
        if (optionValues[21].equals(synchronizationOption)) {
            session.setSynchronizationMode(1);
        } else {
            if (optionValues[0].equals(synchronizationOption)) {
                session.setSynchronizationMode(0);
            } else {
                if (optionValues[12].equals(synchronizationOption)) {
                    session.setSynchronizationMode(2);
                }

            }
        }
    }

    public static void setTransferMode(TransferSession session, String transferModeAndStructureOption) {
        if (optionValues[10].equals(transferModeAndStructureOption)) {
            session.setTransferMode(1);
        } else {
            if (optionValues[13].equals(transferModeAndStructureOption)) {
                session.setTransferMode(0);
            } else {
                if (optionValues[15].equals(transferModeAndStructureOption)) {
                    session.setTransferMode(2);
                }

            }
        }
    }

    public static void setConnectionType(TransferRequest transferRequest, String connectionOption) {
        if (optionValues[17].equals(connectionOption)) {
            transferRequest.setConnectionType(0);
        } else {
            if (optionValues[7].equals(connectionOption)) {
                transferRequest.setConnectionType(3);
            } else {
                if (optionValues[19].equals(connectionOption)) {
                    transferRequest.setConnectionType(2);
                } else {
                    if (optionValues[4].equals(connectionOption)) {
                        transferRequest.setConnectionType(1);
                    }

                }
            }
        }
    }

    public static void setConnectionType(TransferRequest transferRequest, TradingPartner partner) {
        TradingPartner.Protocol partnerProtocol = partner.getProtocol();

        switch(partnerProtocol) {
            case FTP:
                transferRequest.setConnectionType(0);
                break;
            case FTPS_EXPLICIT:
                transferRequest.setConnectionType(2);
                break;
            case FTPS_IMPLICIT:
                transferRequest.setConnectionType(1);
                break;
            case SFTP:
                transferRequest.setConnectionType(3);
                break;
            case AFTP:
                transferRequest.setConnectionType(4);
                break;
            case AMAZON_S3:
                // the partner URL prefix selects between the two S3 connection types
                if (partner.getUrl() != null
                        && partner.getUrl().toLowerCase(Locale.ENGLISH).startsWith(optionValues[20])) {
                    transferRequest.setConnectionType(6);
                } else {
                    transferRequest.setConnectionType(5);
                }
                break;
            case GOOGLE_CLOUD_STORAGE:
                transferRequest.setConnectionType(7);
                break;
            case IBM_CLOUD:
                transferRequest.setConnectionType(10);
                break;
            case MICROSOFT_AZURE_FILE_STORAGE:
                transferRequest.setConnectionType(8);
                break;
            case MICROSOFT_AZURE_BLOB_STORAGE:
                transferRequest.setConnectionType(13);
                break;
            case DROPBOX:
                transferRequest.setConnectionType(9);
                break;
            case BOX:
                transferRequest.setConnectionType(11);
                break;
            case MICROSOFT_AZURE_DATA_LAKE:
                transferRequest.setConnectionType(12);
                break;
            case MICROSOFT_AZURE_DATA_LAKE_2:
                transferRequest.setConnectionType(13);
                break;
            case MICROSOFT_ONEDRIVE:
                transferRequest.setConnectionType(14);
                break;
            default:
                throw new IllegalArgumentException(String.format(optionValues[2], partnerProtocol));
        }

    }

    public static void setDebugStream(TransferSession transferSession, PrintStream stream) {
        if (stream != null) {
            transferSession.setDebug(true);
            transferSession.setDebugStream(stream);
        }
    }

    private FtpSyncTools() {
    }

    static {
        String[] decoded = new String[22];
        int index = 0;

        // the option strings are stored as two packed segments of length-prefixed chunks
        String data = "";
        int dataLength = data.length();
        int chunkLength = 14;
        int position = -1;
        int key = 3;
        boolean secondSegment = false;
        while (true) {
            position++;
            char[] chs = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chs[i] = (char) (chs[i] ^ (key ^ mask));
                i++;
            } while (i < chs.length);

            decoded[index++] = (new String(chs)).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondSegment) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 5;
            position = -1;
            key = 103;
            secondSegment = true;
        }

        optionValues = decoded;
        SYNC_FILESIZE = optionValues[11];
        ASCII = optionValues[9];
        SFTP_SSH = optionValues[16];
        FTP_IMPLICIT = optionValues[18];
        FTP_REGULAR = optionValues[6];
        SYNC_TIMESTAMP = optionValues[3];
        FTP_SSL = optionValues[8];
        AUTO = optionValues[14];
        BINARY = optionValues[1];
        SYNC_CHECKSUM = optionValues[5];
    }
}

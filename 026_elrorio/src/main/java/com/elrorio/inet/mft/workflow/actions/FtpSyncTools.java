package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.transfer.ConnectionSettings;
import com.elrorio.transfer.TransferManager;
import com.elrorio.inet.filetransfer.TradingPartner;

import java.io.PrintStream;
import java.util.Locale;

/**
 * Static ftp tools and constants for synchronize action.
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

    /**
     * Set the appropriate synchronization mode.
     */
    public static void setSynchronizationMode(TransferManager tm, String synchronizationMode) {
        if      (decodedStrings[34].equals(synchronizationMode)) tm.setPriority(1);
        else if (decodedStrings[13].equals(synchronizationMode)) tm.setPriority(0);
        else if (decodedStrings[15].equals(synchronizationMode)) tm.setPriority(2);
    }

    /**
     * Set the appropriate transfer mode.
     */
    public static void setTransferMode(TransferManager tm, String transferMode) {
        if      (decodedStrings[5].equals(transferMode) ) tm.setTransferMode(1);
        else if (decodedStrings[7].equals(transferMode) ) tm.setTransferMode(0);
        else if (decodedStrings[18].equals(transferMode)) tm.setTransferMode(2);
    }

    /**
     * Set the appropriate connection type by the protocol string.
     */
    public static void setConnectionType(ConnectionSettings cs, String connectionType) {
        if      (decodedStrings[1].equals(connectionType) ) cs.setConnectionType(0);
        else if (decodedStrings[0].equals(connectionType) ) cs.setConnectionType(3);
        else if (decodedStrings[25].equals(connectionType)) cs.setConnectionType(2);
        else if (decodedStrings[12].equals(connectionType)) cs.setConnectionType(1);
    }

    /**
     * Set the appropriate connection type by the trading partner.
     */
    public static void setConnectionType(ConnectionSettings cs, TradingPartner tradingPartner) {
        String protocol = tradingPartner.getProtocol();

        if (protocol.equals(decodedStrings[17])) {
            cs.setConnectionType(0);
        } else if (protocol.equals(decodedStrings[23])) {
            cs.setConnectionType(2);
        } else if (protocol.equals(decodedStrings[16])) {
            cs.setConnectionType(1);
        } else if (protocol.equals(decodedStrings[22])) {
            cs.setConnectionType(3);
        } else if (protocol.equals(decodedStrings[32])) {
            cs.setConnectionType(4);
        } else if (protocol.equals(decodedStrings[31])) {
            int connectionType = 5;

            // the secure variant is chosen by the scheme of the partner url
            if (tradingPartner.getUrl() != null && tradingPartner.getUrl().toLowerCase(Locale.ENGLISH).startsWith(decodedStrings[3])) {
                connectionType = 6;
            }

            cs.setConnectionType(connectionType);
        } else if (protocol.equals(decodedStrings[27])) {
            cs.setConnectionType(7);
        } else if (protocol.equals(decodedStrings[28])) {
            cs.setConnectionType(10);
        } else if (protocol.equals(decodedStrings[14])) {
            cs.setConnectionType(8);
        } else if (protocol.equals(decodedStrings[19])) {
            cs.setConnectionType(13);
        } else if (protocol.equals(decodedStrings[4])) {
            cs.setConnectionType(9);
        } else if (protocol.equals(decodedStrings[11])) {
            cs.setConnectionType(11);
        } else if (protocol.equals(decodedStrings[26])) {
            cs.setConnectionType(12);
        } else if (protocol.equals(decodedStrings[2])) {
            cs.setConnectionType(13);
        } else if (protocol.equals(decodedStrings[24])) {
            cs.setConnectionType(14);
        } else {
            throw new IllegalArgumentException(String.format(decodedStrings[33], protocol));
        }
    }

    /**
     * Redirect debug information to a print stream.
     */
    public static void setDebugStream(TransferManager tm, PrintStream debugStream) {
        if (debugStream != null) {
            tm.setLoggingEnabled(true);
            tm.setLog(debugStream);
        }
    }

    private FtpSyncTools() {
    }

    private static final String[] decodedStrings;

    // Decodes the string table: each chunk is prefixed by its length and xored with a key and a 7-step pattern.
    static {
        String[] decodedValues = new String[36];
        int decodedValuesIndex = 0;
        String encodedSequence = "";
        int sequenceLength = encodedSequence.length();
        char cycleLength = '\b';
        int offset = -1;
        int key = 30;
        int caseState = -1;

        while (true) {
            ++offset;
            String currentToken = encodedSequence.substring(offset, offset + cycleLength);
            char[] tokenChars = currentToken.toCharArray();
            int currentTokenIndex = 0;

            do {
                int modifier;
                switch (currentTokenIndex % 7) {
                    case 0:
                        modifier = 81;
                        break;
                    case 1:
                        modifier = 9;
                        break;
                    case 2:
                        modifier = 75;
                        break;
                    case 3:
                        modifier = 49;
                        break;
                    case 4:
                        modifier = 48;
                        break;
                    case 5:
                        modifier = 63;
                        break;
                    default:
                        modifier = 57;
                }

                tokenChars[currentTokenIndex] = (char) (tokenChars[currentTokenIndex] ^ (key ^ modifier));
                ++currentTokenIndex;
            } while (currentTokenIndex < tokenChars.length);

            String str = new String(tokenChars).intern();
            decodedValues[decodedValuesIndex++] = str;

            if ((offset += cycleLength) < sequenceLength) {
                cycleLength = encodedSequence.charAt(offset);
                continue;
            }

            if (caseState == 0) {
                break;
            }

            // switch to the second encoded sequence
            encodedSequence = "";
            sequenceLength = encodedSequence.length();
            cycleLength = 13;
            offset = -1;
            key = 58;
            caseState = 0;
        }

        decodedStrings = decodedValues;
        SYNC_FILESIZE = decodedStrings[29];
        FTP_REGULAR = decodedStrings[17];
        ASCII = decodedStrings[30];
        SYNC_TIMESTAMP = decodedStrings[35];
        FTP_SSL = decodedStrings[6];
        BINARY = decodedStrings[10];
        SFTP_SSH = decodedStrings[21];
        SYNC_CHECKSUM = decodedStrings[9];
        AUTO = decodedStrings[20];
        FTP_IMPLICIT = decodedStrings[8];
    }
}

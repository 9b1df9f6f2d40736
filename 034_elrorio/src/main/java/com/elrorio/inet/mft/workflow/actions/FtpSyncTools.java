package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FtpLocation;
import com.elrorio.TransferClient;

import java.io.PrintStream;

public class FtpSyncTools {

    public static final String SYNC_TIMESTAMP;
    public static final String SYNC_FILESIZE;
    public static final String SYNC_CHECKSUM = unscramble(scramble(""));
    public static final String AUTO = unscramble(scramble(""));
    public static final String ASCII;
    public static final String BINARY = unscramble(scramble(""));
    public static final String FTP_REGULAR;
    public static final String SFTP_SSH;
    public static final String FTP_SSL;
    public static final String FTP_IMPLICIT;

    public static void setSynchronizationMode(TransferClient client, String syncMode) {
        if (SYNC_FILESIZE.equals(syncMode)) {
            client.setConnectionMode(1);
            if (AbstractRemoteAction.exitFlag == 0) {
                return;
            }

        }
        if (SYNC_TIMESTAMP.equals(syncMode)) {
            client.setConnectionMode(0);
            if (AbstractRemoteAction.exitFlag == 0) {
                return;
            }

        }
        if (SYNC_CHECKSUM.equals(syncMode))
            client.setConnectionMode(2);
    }

    public static void setTransferMode(TransferClient client, String transferModeStr) {
        if (ASCII.equals(transferModeStr)) {
            client.setTransferMode(1);
            if (AbstractRemoteAction.exitFlag == 0) {
                return;
            }

        }
        if (AUTO.equals(transferModeStr)) {
            client.setTransferMode(0);
            if (AbstractRemoteAction.exitFlag == 0) {
                return;
            }

        }
        if (BINARY.equals(transferModeStr))
            client.setTransferMode(2);
    }

    public static void setConnectionType(FtpLocation location, String connectionType) {
        if (FTP_REGULAR.equals(connectionType)) {
            location.setProtocol(0);
            if (AbstractRemoteAction.exitFlag == 0) {
                return;
            }

        }
        if (SFTP_SSH.equals(connectionType)) {
            location.setProtocol(3);
            if (AbstractRemoteAction.exitFlag == 0) {
                return;
            }

        }
        if (FTP_SSL.equals(connectionType)) {
            location.setProtocol(2);
            if (AbstractRemoteAction.exitFlag == 0) {
                return;
            }

        }
        if (FTP_IMPLICIT.equals(connectionType))
            location.setProtocol(1);
    }

    public static void setDebugStream(TransferClient client, PrintStream logStream) {
        if (logStream != null) {
            client.setDebugEnabled(true);
            client.setLogStream(logStream);
        }
    }

    private FtpSyncTools() {
    }

    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        SYNC_TIMESTAMP = unscramble(scramble(""));
        SYNC_FILESIZE = unscramble(scramble(""));
        FTP_REGULAR = unscramble(scramble(""));
        ASCII = unscramble(scramble(""));
        SFTP_SSH = unscramble(scramble(""));
        FTP_SSL = unscramble(scramble(""));
        FTP_IMPLICIT = unscramble(scramble(""));
    }
}

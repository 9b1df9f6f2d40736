package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionParameters2;
import com.elrorio.FileTransferClient;

import java.io.PrintStream;

public class FtpSyncTools {
    public static final String SYNC_TIMESTAMP = decodeString(toKeyChars(""));
    public static final String SYNC_FILESIZE = decodeString(toKeyChars(""));
    public static final String SYNC_CHECKSUM = decodeString(toKeyChars(""));
    public static final String AUTO = decodeString(toKeyChars(""));
    public static final String ASCII = decodeString(toKeyChars(""));
    public static final String BINARY = decodeString(toKeyChars(""));

    public static final String FTP_REGULAR = decodeString(toKeyChars(""));
    public static final String SFTP_SSH = decodeString(toKeyChars(""));
    public static final String FTP_SSL = decodeString(toKeyChars(""));
    public static final String FTP_IMPLICIT = decodeString(toKeyChars(""));

    public static void setSynchronizationMode(FileTransferClient fileTransferClient, String mode) {
        int k = AbstractRemoteAction.controlFlag;
        if (SYNC_FILESIZE.equals(mode)) {
            fileTransferClient.setResumeMode(1);
            if (k == 0)
                return;
        }
        if (SYNC_TIMESTAMP.equals(mode)) {
            fileTransferClient.setResumeMode(0);
            if (k == 0)
                return;
        }
        if (SYNC_CHECKSUM.equals(mode))
            fileTransferClient.setResumeMode(2);
    }

    public static void setTransferMode(FileTransferClient fileTransferClient, String mode) {
        int k = AbstractRemoteAction.controlFlag;
        if (ASCII.equals(mode)) {
            fileTransferClient.setTransferMode(1);
            if (k == 0)
                return;
        }
        if (AUTO.equals(mode)) {
            fileTransferClient.setTransferMode(0);
            if (k == 0)
                return;
        }
        if (BINARY.equals(mode))
            fileTransferClient.setTransferMode(2);
    }

    public static void setConnectionType(ConnectionParameters2 connectionParams, String connType) {
        int k = AbstractRemoteAction.controlFlag;
        if (FTP_REGULAR.equals(connType)) {
            connectionParams.setProtocol(0);
            if (k == 0)
                return;
        }
        if (SFTP_SSH.equals(connType)) {
            connectionParams.setProtocol(3);
            if (k == 0)
                return;
        }
        if (FTP_SSL.equals(connType)) {
            connectionParams.setProtocol(2);
            if (k == 0)
                return;
        }
        if (FTP_IMPLICIT.equals(connType))
            connectionParams.setProtocol(1);
    }

    public static void setDebugStream(FileTransferClient fileTransferClient, PrintStream debugStream) {
        if (debugStream != null) {
            fileTransferClient.setDebugEnabled(true);
            fileTransferClient.setLogStream(debugStream);
        }
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'r';
        }

        return chars;
    }

    // Decodes an obfuscated string literal
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length;i < l;++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    private FtpSyncTools() {
    }
}

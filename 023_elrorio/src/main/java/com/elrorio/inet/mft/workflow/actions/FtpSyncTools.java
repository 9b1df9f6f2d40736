package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionConfig;
import com.elrorio.Logger2;

import java.io.PrintStream;

public class FtpSyncTools {

    public static final String SYNC_CHECKSUM = decode(toChars(""));
    public static final String BINARY = decode(toChars(""));
    public static final String SYNC_TIMESTAMP = decode(toChars(""));
    public static final String SYNC_FILESIZE = decode(toChars(""));
    public static final String AUTO = decode(toChars(""));
    public static final String ASCII = decode(toChars(""));
    public static final String FTP_REGULAR = decode(toChars(""));
    public static final String FTP_SSL = decode(toChars(""));
    public static final String FTP_IMPLICIT = decode(toChars(""));
    public static final String SFTP_SSH = decode(toChars(""));

    private FtpSyncTools() {
    }

    public static void setSynchronizationMode(Logger2 ftp, String property) {
        boolean isStop = AbstractRemoteAction.stopFlag;
        if (SYNC_FILESIZE.equals(property)) {
            ftp.setSyncMode(1);
            if (!isStop) return;
        }
        if (SYNC_TIMESTAMP.equals(property)) {
            ftp.setSyncMode(0);
            if (!isStop) return;
        }
        if (SYNC_CHECKSUM.equals(property)) {
            ftp.setSyncMode(2);
        }
    }

    public static void setTransferMode(Logger2 ftp, String property) {
        boolean isStop = AbstractRemoteAction.stopFlag;
        if (ASCII.equals(property)) {
            ftp.setTransferMode(1);
            if (!isStop) return;
        }
        if (AUTO.equals(property)) {
            ftp.setTransferMode(0);
            if (!isStop) return;
        }
        if (BINARY.equals(property)) {
            ftp.setTransferMode(2);
        }
    }

    public static void setConnectionType(ConnectionConfig config, String property) {
        boolean isStop = AbstractRemoteAction.stopFlag;
        if (FTP_REGULAR.equals(property)) {
            config.setConnectionType(0);
            if (!isStop) return;
        }
        if (SFTP_SSH.equals(property)) {
            config.setConnectionType(3);
            if (!isStop) return;
        }
        if (FTP_SSL.equals(property)) {
            config.setConnectionType(2);
            if (!isStop) return;
        }
        if (FTP_IMPLICIT.equals(property)) {
            config.setConnectionType(1);
        }
    }

    public static void setDebugStream(Logger2 logger, PrintStream stream) {
        if (stream != null) {
            logger.setDebug(true);
            logger.setDebugStream(stream);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileTransferManager;
import com.elrorio.FtpConnectionSettings;

import java.io.PrintStream;

public class FtpSyncTools {
    /**
     * Sync status based on file modified time stamp
     */
    public static final String SYNC_TIMESTAMP = decryptString(toXorChars(""));

    /**
     * Sync status based on file size
     */
    public static final String SYNC_FILESIZE = decryptString(toXorChars(""));

    /**
     * Sync status based on a file checksum value
     */
    public static final String SYNC_CHECKSUM = decryptString(toXorChars(""));

    /**
     * Transfer method auto
     */
    public static final String AUTO = decryptString(toXorChars(""));

    /**
     * Transfer method ascii
     */
    public static final String ASCII = decryptString(toXorChars(""));

    /**
     * Transfer method binary
     */
    public static final String BINARY = decryptString(toXorChars(""));

    /**
     * Connection type connect with regular ftp
     */
    public static final String FTP_REGULAR = decryptString(toXorChars(""));

    /**
     * Connection type connect with ftp and ssl
     */
    public static final String FTP_SSL = decryptString(toXorChars(""));

    /**
     * Connection type connect with ftp and implicit ssl
     */
    public static final String FTP_IMPLICIT = decryptString(toXorChars(""));

    /**
     * Connection type connect with sftp
     */
    public static final String SFTP_SSH = decryptString(toXorChars(""));


    private FtpSyncTools() {
    }

    public static void setSynchronizationMode(FileTransferManager tranferManager, String mode) {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;
        if (SYNC_FILESIZE.equals(mode)) {
            tranferManager.setMode(1);
            if (flowControlFlag == 0) {
                return;
            }
        }

        if (SYNC_TIMESTAMP.equals(mode)) {
            tranferManager.setMode(0);
            if (flowControlFlag == 0) {
                return;
            }
        }

        if (SYNC_CHECKSUM.equals(mode)) {
            tranferManager.setMode(2);
        }

    }

    public static void setTransferMode(FileTransferManager tranferManager, String transferType) {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;
        if (ASCII.equals(transferType)) {
            tranferManager.setTransferType(1);
            if (flowControlFlag == 0) {
                return;
            }
        }

        if (AUTO.equals(transferType)) {
            tranferManager.setTransferType(0);
            if (flowControlFlag == 0) {
                return;
            }
        }

        if (BINARY.equals(transferType)) {
            tranferManager.setTransferType(2);
        }

    }

    public static void setConnectionType(FtpConnectionSettings settings, String type) {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;
        if (FTP_REGULAR.equals(type)) {
            settings.setProtocol(0);
            if (flowControlFlag == 0) {
                return;
            }
        }

        if (SFTP_SSH.equals(type)) {
            settings.setProtocol(3);
            if (flowControlFlag == 0) {
                return;
            }
        }

        if (FTP_SSL.equals(type)) {
            settings.setProtocol(2);
            if (flowControlFlag == 0) {
                return;
            }
        }

        if (FTP_IMPLICIT.equals(type)) {
            settings.setProtocol(1);
        }

    }

    public static void setDebugStream(FileTransferManager tranferManager, PrintStream stream) {
        if (stream != null) {
            tranferManager.setDebug(true);
            tranferManager.setOutput(stream);
        }

    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 62);
        }

        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0, l = chars.length, keyIdx = 0; i < l; i++) {
            int key;
            switch (keyIdx) {
                case 0: {
                    key = 29;
                    break;
                }
                case 1: {
                    key = 72;
                    break;
                }
                case 2: {
                    key = 59;
                    break;
                }
                case 3: {
                    key = 7;
                    break;
                }
                case 4: {
                    key = 62;
                    break;
                }
                default:
                    throw new IllegalArgumentException();
            }
            chars[i] = (char) (chars[i] ^ key);
            keyIdx = (keyIdx == 4 ? 0 : keyIdx + 1);
        }
        return new String(chars).intern();
    }

}

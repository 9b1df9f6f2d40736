package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileTransferConfig;
import com.elrorio.TransferClient;

import java.io.PrintStream;

public class FtpSyncTools {

    public static final String SYNC_TIMESTAMP = decodeString(prepareChars(""));

    public static final String BINARY = decodeString(prepareChars(""));

    public static final String FTP_IMPLICIT = decodeString(prepareChars(""));

    public static final String SYNC_CHECKSUM = decodeString(prepareChars(""));

    public static final String SYNC_FILESIZE = decodeString(prepareChars(""));

    public static final String ASCII = decodeString(prepareChars(""));

    public static final String SFTP_SSH = decodeString(prepareChars(""));

    public static final String FTP_SSL = decodeString(prepareChars(""));

    public static final String FTP_REGULAR = decodeString(prepareChars(""));

    public static final String AUTO = decodeString(prepareChars(""));

    public static void setSynchronizationMode(TransferClient tc, String mode) {
        if (SYNC_FILESIZE.equals(mode)) tc.setRetryMode(1);
        else if (SYNC_TIMESTAMP.equals(mode)) tc.setRetryMode(0);
        else if (SYNC_CHECKSUM.equals(mode)) tc.setRetryMode(2);

    }

    public static void setTransferMode(TransferClient tc, String mode) {
        if (ASCII.equals(mode)) tc.setProtocolVersion(1);
        else if (AUTO.equals(mode)) tc.setProtocolVersion(0);
        else if (BINARY.equals(mode)) tc.setProtocolVersion(2);
    }

    public static void setConnectionType(FileTransferConfig config, String connectionType) {
        if (FTP_REGULAR.equals(connectionType)) config.setProtocol(0);
        else if (SFTP_SSH.equals(connectionType)) config.setProtocol(3);
        else if (FTP_SSL.equals(connectionType)) config.setProtocol(2);
        else if (FTP_IMPLICIT.equals(connectionType)) config.setProtocol(1);
    }

    public static void setDebugStream(TransferClient tc, PrintStream ps) {
        if (ps != null) {
            tc.setDebugEnabled(true);
            tc.setLogStream(ps);
        }
    }

    private FtpSyncTools() {

    }

    private static char[] prepareChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 87;
        return cs;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= new int[]{93, 20, 92, 32, 87}[i % 5];
        return new String(cs).intern();
    }
}

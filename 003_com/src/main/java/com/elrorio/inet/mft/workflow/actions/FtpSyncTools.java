package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.SiteConfig;
import com.elrorio.TransferSettings;

import java.io.PrintStream;

public class FtpSyncTools {

    public static final String SYNC_TIMESTAMP = xorToString(stringToChars(""));
    public static final String SYNC_FILESIZE = xorToString(stringToChars(""));
    public static final String SYNC_CHECKSUM = xorToString(stringToChars(""));

    public static final String AUTO = xorToString(stringToChars(""));
    public static final String ASCII = xorToString(stringToChars(""));
    public static final String BINARY = xorToString(stringToChars(""));

    public static final String FTP_REGULAR = xorToString(stringToChars(""));
    public static final String FTP_SSL = xorToString(stringToChars(""));
    public static final String FTP_IMPLICIT = xorToString(stringToChars(""));
    public static final String SFTP_SSH = xorToString(stringToChars(""));

    private FtpSyncTools() {
    }

    public static void setSynchronizationMode(TransferSettings transferSettings, String s) {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;
        if (SYNC_FILESIZE.equals(s)) {
            transferSettings.setSyncMode(1);
            if (!shortCircuit) {
                return;
            }
        }
        if (SYNC_TIMESTAMP.equals(s)) {
            transferSettings.setSyncMode(0);
            if (!shortCircuit) {
                return;
            }
        }
        if (SYNC_CHECKSUM.equals(s)) {
            transferSettings.setSyncMode(2);
        }
    }

    public static void setTransferMode(TransferSettings transferSettings, String s) {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;
        if (ASCII.equals(s)) {
            transferSettings.setTransferMode(1);
            if (!shortCircuit) {
                return;
            }
        }
        if (AUTO.equals(s)) {
            transferSettings.setTransferMode(0);
            if (!shortCircuit) {
                return;
            }
        }
        if (BINARY.equals(s)) {
            transferSettings.setTransferMode(2);
        }
    }

    public static void setConnectionType(SiteConfig siteConfig, String connectionMode) {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;
        if (FTP_REGULAR.equals(connectionMode)) {
            siteConfig.setConnectionType(0);
            if (!shortCircuit) {
                return;
            }
        }
        if (SFTP_SSH.equals(connectionMode)) {
            siteConfig.setConnectionType(3);
            if (!shortCircuit) {
                return;
            }
        }
        if (FTP_SSL.equals(connectionMode)) {
            siteConfig.setConnectionType(2);
            if (!shortCircuit) {
                return;
            }
        }
        if (FTP_IMPLICIT.equals(connectionMode)) {
            siteConfig.setConnectionType(1);
        }
    }

    public static void setDebugStream(TransferSettings transferSettings, PrintStream ps) {
        if (ps != null) {
            transferSettings.setDebug(true);
            transferSettings.setDebugStream(ps);
        }
    }

    private static char[] stringToChars(String cleartext) {
        char[] chars = cleartext.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // decodes an obfuscated string literal with a five-character XOR key
    private static String xorToString(final char[] canaryChars) {
        for (int pos = 0, len = canaryChars.length; pos < len; ++pos) {
            switch (pos % 5) {
                case 0:
                    canaryChars[pos] ^= 0x7A;
                    break;
                case 1:
                    canaryChars[pos] ^= 0x6E;
                    break;
                case 2:
                    canaryChars[pos] ^= 0x1C;
                    break;
                case 3:
                    canaryChars[pos] ^= 0x67;
                    break;
                default:
                    canaryChars[pos] ^= 0x32;
            }
        }
        return new String(canaryChars).intern();
    }
}

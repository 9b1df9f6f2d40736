/*
 * Translates the display labels for sync mode, transfer mode and connection type into the integer
 * codes that the FtpSync and FtpInfo setters take. Each helper compares the label with its
 * constants using exact, case-sensitive equals and makes a call only on a match, so an unknown or
 * null label leaves the current setting in place. The class holds only constants and static
 * helpers.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ftpsync.FtpInfo;
import com.elrorio.ftpsync.FtpSync;

import java.io.PrintStream;

public class FtpSyncTools {

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private FtpSyncTools() {}

    /**
     * Callers must pass these labels character for character, including the text in parentheses in
     * SYNC_CHECKSUM and FTP_SSL.
     */
    public static final String SYNC_TIMESTAMP                  = "Sync Timestamp";
    public static final String SYNC_FILESIZE                   = "Sync Filesize";
    public static final String SYNC_CHECKSUM                   = "Sync Checksum (not valid for SFTP)";

    public static final String AUTO                            = "auto";
    public static final String ASCII                           = "ascii";
    public static final String BINARY                          = "binary";

    public static final String FTP_REGULAR                     = "FTP";
    public static final String SFTP_SSH                        = "SFTP/SSH";
    public static final String FTP_SSL                         = "FTP/SSL (AUTH TLS)";
    public static final String FTP_IMPLICIT                    = "FTP/Implicit SSL";

    public static void setSynchronizationMode(FtpSync sync, String synchronization) {

        if (SYNC_FILESIZE.equals(synchronization)) {
            sync.setSyncMode(1);
        }
        else if (SYNC_TIMESTAMP.equals(synchronization)) {
            sync.setSyncMode(0);
        }
        else if (SYNC_CHECKSUM.equals(synchronization)) {
            sync.setSyncMode(2);
        }
    }

    /**
     * The codes are not in declaration order: AUTO gives 0, ASCII 1 and BINARY 2, so the constants
     * cannot be mapped by position.
     */
    public static void setTransferMode(FtpSync sync, String transfermode) {

        if (ASCII.equals(transfermode)) {
            sync.setTransferMode(1);
        }
        else if (AUTO.equals(transfermode)) {
            sync.setTransferMode(0);
        }
        else if (BINARY.equals(transfermode)) {
            sync.setTransferMode(2);
        }
    }

    /**
     * The codes are not in declaration order either: FTP_REGULAR gives 0, FTP_IMPLICIT 1, FTP_SSL
     * 2 and SFTP_SSH 3.
     */
    public static void setConnectionType(FtpInfo ftpinfo, String connectionType) {

        if (FTP_REGULAR.equals(connectionType)) {
            ftpinfo.setConnectionType(0);
        }
        else if (SFTP_SSH.equals(connectionType)) {
            ftpinfo.setConnectionType(3);
        }
        else if (FTP_SSL.equals(connectionType)) {
            ftpinfo.setConnectionType(2);
        }
        else if (FTP_IMPLICIT.equals(connectionType)) {
            ftpinfo.setConnectionType(1);
        }
    }

    public static void setDebugStream(FtpSync sync, PrintStream debug) {

        // A null stream leaves debugging as it was rather than switching it off; a non-null stream
        // turns debug on and attaches itself.
        if (debug != null) {
            sync.setDebug(true);
            sync.setDebugStream(debug);
        }
    }
}

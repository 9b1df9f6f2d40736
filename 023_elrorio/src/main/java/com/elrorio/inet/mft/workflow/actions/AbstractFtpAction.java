package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FileEntry;
import com.elrorio.inet.ftp2.FtpConnection;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

/**
 * Abstract base class for all actions that use the
 * plain text FTP protocol.
 */

public abstract class AbstractFtpAction extends AbstractRemoteAction {

    protected boolean passive = true;

    private static final String[] modeNames = new String[] {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))};

    public AbstractFtpAction() {
    }

    protected void fireExternalFileUploaded(String localFile, String remoteFile, long size) {
        new ExternalFileUploadEvent(domain, hostname, port, remoteFile, localFile, size, false).fire();
    }

    protected void fireExternalFileDownloaded(String localFile, String remoteFile, long size) {
        new ExternalFileDownloadEvent(domain, hostname, port, remoteFile, localFile, size, false).fire();
    }

    /**
     * Creates an <code>FtpConnection</code> object configured
     * with this action's connection settings.
     *
     * @return initilaized FtpConnection object
     */
    protected FtpConnection createFtp() throws IOException {
        FtpConnection ftp = new FtpConnection(hostname, username, password, port);
        ftp.setPassive(passive);

        PrintStream printStream = createDebugStream();
        if (printStream != null) {
            ftp.setDebug(true);
            ftp.setDebugStream(printStream);
        }

        return ftp;
    }

    /**
     * Sets the transfer mode of the given connection according to
     * the configured transfer mode.
     *
     * @param ftp FTP connection
     */
    protected void initTransferMode(FtpConnection ftp) throws FtpException {
        boolean stopFlag = AbstractRemoteAction.stopFlag;
        if (modeNames[1].equals(transferMode)) {
            ftp.setAscii();
            if (!stopFlag)
                return;
        }

        if (modeNames[3].equals(transferMode)) {
            ftp.setBinary();
            if (!stopFlag)
                return;
        }

        if (modeNames[2].equals(transferMode))
            ftp.setAuto(true);
    }

    public boolean hasContent(Enumeration enumeration) throws Exception {
        boolean stopFlag = AbstractRemoteAction.stopFlag;
        while (enumeration.hasMoreElements()) {
            String name = ((FileEntry)enumeration.nextElement()).getName();
            if ((name.equals("")) || (name.equals(modeNames[0]))) {
                if (stopFlag)
                    break;
            } else
                return false;
        }
        return true;
    }

    public boolean getPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public static int counter2;

    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)  {
            chars[0] = (char)(chars[0] ^ 90);
        }
        return chars;
    }

    // Reverses the XOR scrambling applied to the string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 42;
                break;
                case 1:  key = 27;
                break;
                case 2:  key = 4;
                break;
                case 3:  key = 107;
                break;
                default: key = 90;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

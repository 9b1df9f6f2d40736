package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FileEntry;
import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

public abstract class AbstractFtpAction extends AbstractRemoteAction {

    protected boolean passive = true;

    public static boolean controlFlag;

    private static final String[] STRINGS = {xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
            xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};

    protected void fireExternalFileUploaded(String localPath, String remotePath, long expectedBytes) {
        new ExternalFileUploadEvent(domain, hostname, port, remotePath, localPath, expectedBytes, false).fire();
    }

    protected void fireExternalFileDownloaded(String localPath, String remotePath, long expectedBytes) {
        new ExternalFileDownloadEvent(domain, hostname, port, remotePath, localPath, expectedBytes, false).fire();
    }

    protected FtpClient createFtp() throws IOException {
        FtpClient ftp = new FtpClient(hostname, username, password, port);
        ftp.setPassive(passive);

        PrintStream log = createDebugStream();
        if (log != null) {
            ftp.setDebug(true);
            ftp.setDebugStream(log);
        }

        return ftp;
    }

    protected void initTransferMode(FtpClient ftp) throws FtpException {
        if (STRINGS[1].equals(transferMode)) {
            ftp.setAscii();
            if (earlyExitFlag == 0) {
                return;
            }
        }

        if (STRINGS[2].equals(transferMode)) {
            ftp.setBinary();
            if (earlyExitFlag == 0) {
                return;
            }
        }

        if (STRINGS[3].equals(transferMode)) {
            ftp.setAuto(true);
        }
    }

    public boolean hasContent(Enumeration ftpEntries) throws Exception {

        while (ftpEntries.hasMoreElements()) {
            FileEntry fileEntry = (FileEntry) ftpEntries.nextElement();
            String itemContent = fileEntry.getFilename();
            if (!itemContent.equals("") && !itemContent.equals(STRINGS[0])) {
                return false;
            }
            if (earlyExitFlag != 0) {
                break;
            }
        }
        return true;
    }

    public boolean getPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    // Decodes the XOR-masked string constants.
    private static char[] toCharBuffer(String str) {
        char[] res = str.toCharArray();
        if (res.length < 2) {
            res[0] = (char) (res[0] ^ 0x04);
        }
        return res;
    }

    private static String xorToString(char[] charBuffer) {
        for (int i = 0, n = charBuffer.length; i < n; i++) {
            charBuffer[i] = (char) (charBuffer[i] ^ getKey(i));
        }
        return new String(charBuffer).intern();
    }

    private static int getKey(int i) {
        switch (i % 5) {
            case 0:
                return 0x17;
            case 1:
                return 0x05;
            case 2:
                return 0x37;
            case 3:
                return 0x6D;
            default:
                return 0x04;
        }
    }
}

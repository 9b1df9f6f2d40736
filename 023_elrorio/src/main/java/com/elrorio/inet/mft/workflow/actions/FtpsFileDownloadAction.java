package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.conn.Connection2;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

/**
 * <p>
 * Downloads a single file from an FTPS server, retrying and resuming on failure.
 * </p>
 */
public class FtpsFileDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = decodeString(toScrambledChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR};

    private String remoteFile;
    private String localFile;
    private boolean performChecksum;
    private int retryLimit;

    private static final String[] strings = {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
    };

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        Connection2 conn = createFtps();
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    conn.connect();

                    setTransferMode(conn);

                    File file = new File(localFile);
                    conn.setLocalDir(file.getParentFile());
                    downloadFile(conn, file, i);
                    checkIntegrity(conn, file);

                    resultMessage = strings[2] + remoteFile
                            + strings[1];
                    break;
                } catch (Exception e) {
                    if (i == retryLimit) throw e;
                    if (i < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException ignore) {
                        }
                    }
                } finally {
                    conn.disconnect();
                }

                if (stopFlag) break;
            }
        } finally {
            IOTools.close(conn.getStream());
        }
    }

    /**
     * Wherever possible we try to restart the download
     */
    private void downloadFile(Connection2 conn, File downloadFile, int i) throws FtpException {
        boolean downloaded = false;

        if (i > 0) {
            try {
                conn.resumeDownload(remoteFile, downloadFile.length());
                downloaded = true;
            } catch (Exception ignore) {
            }
        }

        if (!downloaded) {
            conn.download(downloadFile.getName(), remoteFile);
        }

        fireExternalFileDownloaded(downloadFile.getAbsolutePath(), downloadFile.getName(), downloadFile.length());
    }

    /**
     * If remote partner supports it, perform an integrity check of the file after download
     */
    private void checkIntegrity(Connection2 conn, File downloadFile) throws FtpException {
        if (performChecksum && conn.isFeatureSupported(strings[0]))
            conn.verifyChecksum(downloadFile, remoteFile);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 49);
        return chars;
    }

    private static String decodeString(char[] string) {
        for (int i = 0, sl = string.length; i < sl; i++) {
            char ch = string[i];
            int e;
            switch (i % 5) {
                case 3:
                    e = 28;
                    break;
                case 1:
                    e = 8;
                    break;
                case 0:
                    e = 61;
                    break;
                case 2:
                    e = 112;
                    break;
                default:
                    e = 49;
                    break;
            }
            string[i] = (char) (ch ^ e);
        }
        return new String(string).intern();
    }

}

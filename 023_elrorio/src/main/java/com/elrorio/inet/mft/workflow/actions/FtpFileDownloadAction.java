package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpConnection;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpFileDownloadAction extends AbstractFtpAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteFile;
    private String localFile;
    private boolean performChecksum;
    private int retryLimit;
    private static final String[] decodedStrings;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getPerformChecksum() {
        return this.performChecksum;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public String getRemoteFile() {
        return this.remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public String getLocalFile() {
        return this.localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpConnection ftp = this.createFtp();

        try {
            int attempt = 0;

            do {
                if (attempt > this.retryLimit) {
                    break;
                }

                try {
                    ftp.connect();
                    this.initTransferMode(ftp);
                    File file = new File(this.localFile);
                    ftp.setLocalDirectory(file.getParentFile());
                    this.downloadFile(ftp, file, attempt);
                    this.checkIntegrity(ftp, file);
                    this.resultMessage = decodedStrings[1] + this.remoteFile + decodedStrings[2];
                    break;
                } catch (Exception e) {
                    if (attempt >= this.retryLimit) {
                        throw e;
                    }

                    try {
                        Thread.sleep(this.retryInterval * 1000);
                    } catch (InterruptedException ignored) {
                    }
                } finally {
                    ftp.disconnect();
                }

                ++attempt;
            } while(!AbstractRemoteAction.stopFlag);
        } finally {
            IOTools.close(ftp.getStream());
        }

    }

    private void downloadFile(FtpConnection conn, File file, int attempt) throws FtpException {
        // retries first try to resume, falling back to a full download
        if (attempt > 0) {
            try {
                conn.resumeDownload(this.remoteFile, file.length());
            } catch (Exception e) {
                conn.downloadFile(file.getName(), this.remoteFile);
                if (AbstractRemoteAction.stopFlag) {
                    conn.downloadFile(file.getName(), this.remoteFile);
                }
            }
        } else {
            conn.downloadFile(file.getName(), this.remoteFile);
        }
        this.fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());

    }

    private void checkIntegrity(FtpConnection conn, File file) throws FtpException {
        if (this.performChecksum && conn.supportsFeature(decodedStrings[0])) {
            conn.verifyChecksum(file, this.remoteFile);
        }

    }

    // first decoding stage: single-character strings get their only character flipped
    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'i';
        }

        return chars;
    }

    // second decoding stage: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {

        for(int index = 0; chars.length > index; ++index) {
            char current = chars[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 105;
            }

            chars[index] = (char)(current ^ key);
        }

        return (new String(chars)).intern();
    }

    static {
        String[] strings = new String[3];
        DESCRIPTION = decodeString(toScrambledChars(""));
        strings[0] = decodeString(toScrambledChars(""));
        strings[1] = decodeString(toScrambledChars(""));
        strings[2] = decodeString(toScrambledChars(""));
        decodedStrings = strings;
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))})), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    }
}

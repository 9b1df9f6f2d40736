package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileDownloadAction extends AbstractFtpsAction {
    private static final String DESCRIPTION;

    static {
        String[] strArr = new String[3];
        DESCRIPTION = decodeXorString(toXorChars(""));
        strArr[0] = decodeXorString(toXorChars(""));
        strArr[1] = decodeXorString(toXorChars(""));
        strArr[2] = decodeXorString(toXorChars(""));
        lookupStrings = strArr;
        PropertyDescriptor[] propertyDescriptorArr = new PropertyDescriptor[12];
        propertyDescriptorArr[0] = new PropertyDescriptor(decodeXorString(toXorChars("")), true);
        propertyDescriptorArr[1] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1));
        propertyDescriptorArr[2] = new PropertyDescriptor(decodeXorString(toXorChars("")), true);
        propertyDescriptorArr[3] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField());
        propertyDescriptorArr[4] = new PropertyDescriptor(decodeXorString(toXorChars("")), true);
        propertyDescriptorArr[5] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new FileField());
        propertyDescriptorArr[6] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))}));
        propertyDescriptorArr[7] = new PropertyDescriptor(decodeXorString(toXorChars("")), false, new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))}));
        propertyDescriptorArr[8] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new BooleanField(false));
        propertyDescriptorArr[9] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9));
        propertyDescriptorArr[10] = new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField());
        propertyDescriptorArr[11] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = propertyDescriptorArr;
    }
    private static final String[] lookupStrings;
    private String remoteFile;
    private String localFile;
    private boolean performChecksum;
    private int retryLimit;
    private static final PropertyDescriptor[] DESCRIPTORS;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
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

    public boolean getPerformChecksum() {
        return this.performChecksum;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpSession createFtps = createFtps();
        try {
            // Retries failed attempts, resuming the partial download after the first one.
            for (int i = 0; i <= this.retryLimit; i++) {
                try {
                    createFtps.connect();
                    setTransferMode(createFtps);
                    File file = new File(this.localFile);
                    createFtps.changeLocalDirectory(file.getParentFile());
                    downloadFile(createFtps, file, i);
                    checkIntegrity(createFtps, file);
                    this.resultMessage = lookupStrings[0] + this.remoteFile + lookupStrings[1];
                    return;
                } catch (Exception e) {
                    if (i == this.retryLimit) {
                        throw e;
                    }
                } finally {
                    createFtps.disconnect();
                }
                if (AbstractRemoteAction.flowControlFlag != 0) {
                    return;
                }
            }
        } finally {
            IOTools.close(createFtps.getConnection());
        }
    }

    private void downloadFile(FtpSession ftpSession, File file, int i) throws FtpException {
        if (i > 0) {
            try {
                ftpSession.resumeDownload(this.remoteFile, file.length());
                return;
            } catch (Exception e) {
                ftpSession.downloadFile(file.getName(), this.remoteFile);
                if (AbstractRemoteAction.flowControlFlag == 0) {
                    return;
                }
            }
        }
        ftpSession.downloadFile(file.getName(), this.remoteFile);
    }

    private void checkIntegrity(FtpSession ftpSession, File file) throws FtpException {
        if (this.performChecksum && ftpSession.supportsFeature(lookupStrings[2])) {
            ftpSession.verifyChecksum(file, this.remoteFile);
        }
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'Q';
        }
        return charArray;
    }

    // Reverses the XOR masking applied to the class's string constants.
    private static String decodeXorString(char[] chars) {
        int length;
        for (int i = 0; (length = chars.length) > i; i++) {
            char[] buffer = chars;
            int index = i;
            char c = buffer[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 81;
                    break;
            }
            buffer[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}

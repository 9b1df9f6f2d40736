package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpConnection;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.regex.FileRegexFilter;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The Ftp File Upload Action allows the execute multiple file uploads command on a remote ftp server
 */
public class FtpRegexFileUploadAction extends AbstractFtpAction {

    private static final String DESCRIPTION = decode(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), false, new ChoiceField(new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))})),
            new PropertyDescriptor(decode(toChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decode(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decode(toChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private String regularExpression;
    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    /**
     * Get the list of settings properties
     *
     * @return descriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Get the description for this type
     *
     * @return description
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Get the local directory
     *
     * @return localDir
     */
    public String getLocalDirectory() {
        return localDirectory;
    }

    /**
     * Set the local directory
     *
     * @param localDirectory
     */
    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpConnection ftp = createFtp();
        List files = listFiles();
        int i = 0;
        try {
            while (i <= retryLimit) {
                try {
                    ftp.connect();
                    ftp.setDir(remoteDirectory);
                    initTransferMode(ftp);
                    uploadFiles(ftp, files, i);
                    logSuccess();
                    return;
                } catch (Exception e) {
                    processError(e, i);
                } finally {
                    ftp.disconnect();
                }
                i++;
                if (AbstractRemoteAction.stopFlag) return;
            }
        } finally {
            IOTools.close(ftp.getDebugStream());
        }
    }

    private void uploadFiles(FtpConnection ftp, List files, int attempt) throws FtpException {
        boolean isStop = AbstractRemoteAction.stopFlag;
        // uploaded files are removed, so a retry continues with the remaining ones
        while (!files.isEmpty()) {
            File file = (File) files.remove(0);
            uploadFile(ftp, file, attempt);
            checkIntegrity(ftp, file);

            if (isStop) break;
        }
    }

    private void logSuccess() {
        resultMessage = decode(toChars("")) + regularExpression + decode(toChars(""));
    }

    private void processError(Exception e, int i) throws Exception {
        if (i >= retryLimit) {
            throw e;
        }
        try {
            Thread.sleep(retryInterval * 1000);
        } catch (InterruptedException e1) {
        }
    }

    private List listFiles() throws Exception {
        FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
        File[] filterFiles = new File(localDirectory).listFiles(filter);
        return new LinkedList(Arrays.asList(filterFiles));
    }

    private void uploadFile(FtpConnection ftp, File file, int i) throws FtpException {
        boolean uploaded = false;
        // on a retry, try to resume a partially uploaded file first
        if (i > 0) {
            try {
                ftp.resumeUpload(file, ftp.getFilesize(file.getName()));
                uploaded = true;
            } catch (Exception e) {
                ftp.upload(file);
                uploaded = !AbstractRemoteAction.stopFlag;
            }
        }
        if (!uploaded) {
            ftp.upload(file);
        }
        fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private void checkIntegrity(FtpConnection ftp, File file) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(decode(toChars("")))) {
            ftp.verifyChecksum(file, file.getName());
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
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

public class FtpRegexFileUploadAction extends AbstractFtpAction {
    private static final String DESCRIPTION = decodeXorString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), false, new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))})),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))};

    /**
     * Returns the {@link PropertyDescriptor}s of this action
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Returns the description of this action
     */
    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    private String regularExpression;

    private String localDirectory;

    private String remoteDirectory;

    private boolean performChecksum;

    private int retryLimit;

    /**
     * Set the local directory that is being uploaded from
     *
     * @param localDirectory - the local directory that is being uploaded from
     */
    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    /**
     * Gets the local directory that is being uploaded from
     *
     * @return - gets the local directory that is being uploaded from
     */
    public String getLocalDirectory() {
        return this.localDirectory;
    }

    /**
     * Sets a boolean value indicating whether or not we perform a checksum
     *
     * @param performChecksum - a boolean value indicating whether or not we perform a checksum
     */
    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    /**
     * Gets a boolean value indicating whether or not we perform a checksum
     *
     * @return - a boolean value indicating whether or not we perform a checksum
     */
    public boolean getPerformChecksum() {
        return this.performChecksum;
    }

    /**
     * Sets the regular expression used to match the file to be uploaded
     *
     * @param regularExpression - the regular expression to be used
     */
    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    /**
     * Gets the regular expression to be used to match to the file to be uploaded
     *
     * @return - the regular expression to be used to match to the file to be uploaded
     */
    public String getRegularExpression() {
        return this.regularExpression;
    }


    /**
     * Set the remote directory to which the file will be uploaded
     *
     * @param remoteDirectory - the remote directory to which the file will be uploaded
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Gets the remote directory to which the file will be uploaded
     *
     * @return - the remote directory to which the file will be uploaded
     */
    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    /**
     * Set the retry limit
     *
     * @param retryLimit - the retry limit
     */
    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    /**
     * Gets the retry limit
     *
     * @return - the retry limit
     */
    public int getRetryLimit() {
        return this.retryLimit;
    }


    @Override
    protected void execute() throws Exception {
        int flowControlFlag = AbstractRemoteAction.controlFlag;
        FtpClient ftp = createFtp();
        List list = listFiles();
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    ftp.setDir(remoteDirectory);
                    setTransferMode(ftp);

                    while (!list.isEmpty()) {
                        File file = (File) list.remove(0);
                        uploadFile(ftp, file, i);
                        checkIntegrity(ftp, file);
                        if (flowControlFlag != 0) {
                            break;
                        }
                    }

                    resultMessage = strings[0] + regularExpression + strings[1];
                    return;
                } catch (Exception e) {
                    if (i == retryLimit) throw e;
                } finally {
                    ftp.disconnect();
                }
                if (flowControlFlag != 0) {
                    break;
                }
            }

        } finally {
            IOTools.close(ftp.getDebugStream());
        }
    }

    private List listFiles() throws Exception {
        FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
        File[] array = (new File(localDirectory)).listFiles(filter);
        return new LinkedList(Arrays.asList(array));
    }

    private void uploadFile(FtpClient ftp, File file, int attempts) throws FtpException {
        if (attempts > 0) {
            // on a retry, try to resume from the size already on the server
            try {
                ftp.resumeUpload(file, ftp.getFilesize(file.getName()));
                return;
            } catch (Exception e) {
                ftp.upload(file);
                if (AbstractRemoteAction.flowControlFlag == 0) {
                    return;
                }
            }
        }
        ftp.upload(file);
    }

    private void checkIntegrity(FtpClient ftp, File file) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(strings[2])) {
            ftp.verifyChecksum(file, file.getName());
        }
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 70);
        }

        return chars;
    }

    private static String decodeXorString(char[] chars) {
        for (int i = 0, l = chars.length, keyIdx = 0; i < l; i++) {
            int key;
            switch (keyIdx) {
                case 0: {
                    key = 98;
                    break;
                }
                case 1: {
                    key = 20;
                    break;
                }
                case 2: {
                    key = 96;
                    break;
                }
                case 3: {
                    key = 81;
                    break;
                }
                case 4: {
                    key = 70;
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

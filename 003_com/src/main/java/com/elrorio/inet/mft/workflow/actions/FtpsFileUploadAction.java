package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Connection2;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileUploadAction extends AbstractFtpsAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localFile;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;
    private static final String[] decodedStrings;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalFile() {
        return this.localFile;
    }

    public void setLocalFile(final String localFile) {
        this.localFile = localFile;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    public void setRemoteDirectory(final String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public boolean getPerformChecksum() {
        return this.performChecksum;
    }

    public void setPerformChecksum(final boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public void setRetryLimit(final int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        Connection2 connection = this.createFtps();

        try {
            for(int attempt = 0; attempt <= this.retryLimit; ++attempt) {
                try {
                    connection.connect();
                    connection.setDir(this.remoteDirectory);
                    this.setTransferMode(connection);
                    File file = new File(this.localFile);
                    this.uploadFile(connection, file, attempt);
                    this.checkIntegrity(connection, file);
                    this.resultMessage = decodedStrings[2] + this.localFile + decodedStrings[1];
                    return;
                } catch (Exception e) {
                    if (attempt == this.retryLimit) {
                        throw e;
                    }

                    if (attempt < this.retryLimit) {
                        try {
                            Thread.sleep((long)(this.retryInterval * 1000));
                        } catch (InterruptedException ignored) {
                        }
                    }
                } finally {
                    connection.disconnect();
                }

                if (AbstractRemoteAction.shortCircuitLoops) {
                    break;
                }
            }
        } finally {
            IOTools.close(connection.getResource());
        }

    }

    private void uploadFile(final Connection2 connection, final File file, final int attempt) throws FtpException {
        if (attempt > 0) {
            try {
                connection.resumeUpload(file, connection.getFilesize(file.getName()));
            } catch (Exception e) {
                connection.upload(file);
                if (AbstractRemoteAction.shortCircuitLoops) {
                    connection.upload(file);
                }
            }
        } else {
            connection.upload(file);
        }

        this.fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());

    }

    private void checkIntegrity(final Connection2 connection, final File file) throws FtpException {
        if (this.performChecksum && connection.isFeatureSupported(decodedStrings[0])) {
            connection.verifyChecksum(file, file.getName());
        }

    }

    // Decoding of the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        DESCRIPTION = xorToString(toXorChars(""));
        decodedStrings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, '\uffff', 1)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})), new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)), new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    }
}

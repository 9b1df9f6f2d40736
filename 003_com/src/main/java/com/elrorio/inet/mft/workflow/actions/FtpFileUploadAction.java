package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.listing.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpFileUploadAction extends AbstractFtpAction {

    private static final String DESCRIPTION =
            xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS =
            new PropertyDescriptor[]{
                    new PropertyDescriptor(xorToString(toXorChars("")), true),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new IntegerField(21, 1, 65535,
                                    1)),
                    new PropertyDescriptor(xorToString(toXorChars("")), true),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new PasswordField()),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new BooleanField(true)),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new FileField()),
                    new PropertyDescriptor(xorToString(toXorChars("")), true),
                    new PropertyDescriptor(xorToString(toXorChars("")), false,
                            new ChoiceField(new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new BooleanField(false)),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            ChoiceField.createRangeChoice(0, 9)),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new IntegerField(60)),
                    new PropertyDescriptor(xorToString(toXorChars("")), false,
                            new FileField()),
                    LOG_ACTION_DESCRIPTOR
            };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    private String localFile;

    private String remoteDirectory;

    private boolean performChecksum;

    private int retryLimit;

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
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
        FtpSession ftp = createFtp();

        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    ftp.setDir(remoteDirectory);
                    initTransferMode(ftp);

                    File local = new File(localFile);
                    uploadFile(ftp, local, i);

                    checkIntegrity(ftp, local);
                    resultMessage =
                            RESULT_PREFIX + localFile +
                                    RESULT_SUFFIX;
                    return;
                } catch (Exception e) {
                    if (i < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException ignored) {
                        }
                    } else {
                        throw e;
                    }
                } finally {
                    ftp.disconnect();
                }

                if (AbstractRemoteAction.shortCircuitLoops) {
                    break;
                }
            }
        } finally {
            IOTools.close(ftp.getCloseable());
        }
    }

    // On a retry the upload resumes from the remote size; a full upload is the fallback.
    private void uploadFile(FtpSession ftp, File local, int i) throws FtpException {
        if (i > 0) {
            try {
                ftp.resumeUpload(local, ftp.getFileSize(local.getName()));
            } catch (Exception e) {
                ftp.upload(local);
                if (AbstractRemoteAction.shortCircuitLoops) {
                    ftp.upload(local);
                }
            }
        } else {
            ftp.upload(local);
        }

        fireExternalFileUploaded(local.getAbsolutePath(), local.getName(), local.length());
    }

    private void checkIntegrity(FtpSession ftp, File local) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(CHECKSUM_FEATURE)) {
            ftp.verifyChecksum(local, local.getName());
        }
    }

    // First step of the string decoding: flips a lone character.
    private static char[] toXorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (0x2F ^ chars[0]);
        }
        return chars;
    }

    // Second step of the string decoding: XORs with a five-byte repeating key.
    private static String xorToString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x18;
                    break;
                case 1:
                    key = 0x1F;
                    break;
                case 2:
                    key = 0x49;
                    break;
                case 3:
                    key = 0x66;
                    break;
                default:
                    key = 0x2F;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    private static final String CHECKSUM_FEATURE;
    private static final String RESULT_SUFFIX;
    private static final String RESULT_PREFIX;

    static {
        CHECKSUM_FEATURE =
                xorToString(toXorChars(""));
        RESULT_SUFFIX =
                xorToString(toXorChars(""));
        RESULT_PREFIX =
                xorToString(toXorChars(""));
    }

}

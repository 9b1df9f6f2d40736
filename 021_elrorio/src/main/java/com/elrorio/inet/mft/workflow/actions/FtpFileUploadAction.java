package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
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
 * Action which uploads file to a remote ftp server.
 */
public class FtpFileUploadAction extends AbstractFtpAction {

    private static final String[] strings;
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteDirectory;
    private boolean performChecksum;
    private String localFile;
    private int retryLimit;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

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

    public void setPerformChecksum(boolean performIntegrityCheck) {
        this.performChecksum = performIntegrityCheck;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient ftp = createFtp();
        try {
            int i = 0;
            while (i <= retryLimit) {
                try {
                    ftp.connect();
                    ftp.setDir(remoteDirectory);
                    setTransferMode(ftp);
                    File file = new File(localFile);
                    uploadFile(ftp, file, i);
                    checkIntegrity(ftp, file);
                    resultMessage = strings[0] + localFile + strings[1];
                    return;
                } catch (Exception e) {
                    if (i == retryLimit) {
                        throw e;
                    }
                } finally {
                    ftp.disconnect();
                }
                i++;
                if (AbstractRemoteAction.flowControlFlag != 0) {
                    return;
                }
            }
        } finally {
            IOTools.close(ftp.getConnection());
        }
    }

    private void uploadFile(FtpClient ftp, File localFile, int retryCount) throws FtpException {
        if (retryCount > 0) {
            try {
                ftp.resumeUpload(localFile, ftp.getFileSize(localFile.getName()));
                return;
            } catch (Exception ignore) {
                ftp.upload(localFile);
                if (AbstractRemoteAction.flowControlFlag == 0) {
                    return;
                }
            }
        }
        ftp.upload(localFile);
    }

    private void checkIntegrity(FtpClient ftp, File file) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(strings[2])) {
            ftp.verifyChecksum(file, file.getName());
        }
    }

    static {
        strings = new String[] {
                decodeXorString(toXorChars("")),
                decodeXorString(toXorChars("")),
                decodeXorString(toXorChars("")),
        };

        DESCRIPTION = decodeXorString(toXorChars(""));

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new FileField()),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), false, new ChoiceField(new String[] {
                        decodeXorString(toXorChars("")),
                        decodeXorString(toXorChars("")),
                        decodeXorString(toXorChars(""))
                })),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 19;
        }
        return xorChars;
    }

    private static String decodeXorString(char[] chars) {
        char[] dchars = chars;
        for (int i = 0; i < dchars.length; i++) {
            dchars[i] ^= (char) (i % 5 == 0 ? 'K' :
                    i % 5 == 1 ? '=' :
                            i % 5 == 2 ? '&' :
                                    i % 5 == 3 ? '\f' : 19);
        }
        return new String(dchars).intern();
    }
}

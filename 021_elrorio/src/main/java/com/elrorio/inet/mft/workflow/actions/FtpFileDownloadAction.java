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
 * Action which downloads file from a remote ftp server.
 */
public class FtpFileDownloadAction extends AbstractFtpAction {

    private static final String[] strings;
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private boolean performChecksum;
    private String remoteFile;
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

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setPerformChecksum(boolean performIntegrityCheck) {
        this.performChecksum = performIntegrityCheck;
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

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient ftp = createFtp();
        boolean downloaded = false;
        try {
            int i = 0;
            while (i <= retryLimit) {
                try {
                    ftp.connect();
                    setTransferMode(ftp);
                    File file = new File(localFile);
                    ftp.setLocalDir(file.getParentFile());
                    downloadFile(ftp, file, downloaded ? 0 : i);
                    downloaded = true;
                    checkIntegrity(ftp, file);
                    resultMessage = strings[1] + remoteFile + strings[2];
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

    private void downloadFile(FtpClient ftp, File localFile, int retryCount) throws FtpException {
        if (retryCount > 0) {
            try {
                ftp.resumeDownload(this.remoteFile, localFile.length());
                return;
            } catch (Exception ignore) {
                ftp.download(localFile.getName(), remoteFile);
                if (AbstractRemoteAction.flowControlFlag == 0) {
                    return;
                }
            }
        }
        ftp.download(localFile.getName(), remoteFile);
    }

    private void checkIntegrity(FtpClient ftp, File file) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(strings[0])) {
            ftp.verifyChecksum(file, remoteFile);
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
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new FileField()),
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
            xorChars[0] ^= 124;
        }
        return xorChars;
    }

    private static String decodeXorString(char[] chars) {
        char[] dchars = chars;
        for (int i = 0; i < dchars.length; i++) {
            dchars[i] ^= (char) (i % 5 == 0 ? 34 :
                    i % 5 == 1 ? 'K' :
                            i % 5 == 2 ? 0x12 :
                                    i % 5 == 3 ? ')' : '|');
        }
        return new String(dchars).intern();
    }
}

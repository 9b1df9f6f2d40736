package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp2.FtpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Action which downloads files from remote ftp server matching regular expression to local directory.
 */
public class FtpRegexFileDownloadAction extends AbstractFtpAction {

    private static final String[] strings;
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localDirectory;
    private String remoteDirectory;
    private String regularExpression;
    private boolean performChecksum;
    private int retryLimit;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void setPerformChecksum(boolean performIntegrityCheck) {
        this.performChecksum = performIntegrityCheck;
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
        int flowControl = AbstractRemoteAction.flowControlFlag;
        FtpClient ftp = createFtp();
        try {
            List files = null;
            int i = 0;
            while (i <= retryLimit) {
                try {
                    ftp.connect();
                    ftp.setLocalDir(new File(this.localDirectory));
                    ftp.setDir(remoteDirectory);
                    setTransferMode(ftp);
                    files = initFileList(ftp, files);
                    while (!files.isEmpty()) {
                        // files are taken off the end of the list, so a retry continues with the remaining ones
                        FtpFile ftpFile = (FtpFile) files.remove(files.size() - 1);
                        checkFileName(ftpFile.getName());
                        File localFile = new File(localDirectory + "" + ftpFile.getName());
                        downloadFile(ftp, ftpFile, localFile, i);
                        checkIntegrity(ftp, ftpFile, localFile);
                        if (flowControl != 0) {
                            break;
                        }
                    }
                    resultMessage = strings[1] + regularExpression + strings[0];
                    return;
                } catch (Exception e) {
                    if (i == retryLimit) {
                        throw e;
                    }
                } finally {
                    ftp.disconnect();
                }
                i++;
                if (flowControl != 0) {
                    return;
                }
            }
        } finally {
            IOTools.close(ftp.getConnection());
        }
    }

    private static void checkFileName(String name) throws IOException {
        if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")
                || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || name.indexOf(File.separatorChar) >= 0) {
            throw new IOException("Invalid file name: " + name);
        }
    }

    private List initFileList(FtpClient ftp, List files) throws FtpException {
        if (files == null) {
            files = Collections.list(ftp.listMatching(this.regularExpression));
        }
        return files;
    }

    private void downloadFile(FtpClient ftp, FtpFile ftpFile, File localFile, int retryCount) throws FtpException {
        if (retryCount > 0) {
            try {
                ftp.resumeDownload(ftpFile.getName(), localFile.length());
                return;
            } catch (Exception ignore) {
                ftp.download(ftpFile.getName(), ftpFile.getName());
                if (AbstractRemoteAction.flowControlFlag == 0) {
                    return;
                }
            }
        }
        ftp.download(ftpFile.getName(), ftpFile.getName());
    }

    private void checkIntegrity(FtpClient ftp, FtpFile ftpFile, File localFile) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(strings[2])) {
            ftp.verifyChecksum(localFile, ftpFile.getName());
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
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new DirectoryField()),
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
            xorChars[0] ^= 'f';
        }
        return xorChars;
    }

    private static String decodeXorString(char[] chars) {
        char[] dchars = chars;
        for (int i = 0; i < dchars.length; i++) {
            dchars[i] ^= (char) (i % 5 == 0 ? 49 :
                    i % 5 == 1 ? 27 :
                            i % 5 == 2 ? 'd' :
                                    i % 5 == 3 ? 'j' : 'f');
        }
        return new String(dchars).intern();
    }
}

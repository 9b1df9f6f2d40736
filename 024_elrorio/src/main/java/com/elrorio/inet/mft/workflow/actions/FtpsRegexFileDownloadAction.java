package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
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
import java.util.Enumeration;
import java.util.List;

public class FtpsRegexFileDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localDirectory;
    private String regularExpression;
    private String remoteDirectory;

    private boolean performChecksum;
    private int retryLimit;

    private static final String[] strings = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
    };

    static {
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(
                xorToString(toXorChars("")),
                true,
                new ChoiceField(new String[]{
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
                })),
            new PropertyDescriptor(
                xorToString(toXorChars("")),
                false,
                new ChoiceField(new String[]{
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
                })),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    //=========================================================
    // BEAN
    //=========================================================

    public FtpsRegexFileDownloadAction() {
        super(strings[3]);
    }

    //=========================================================
    // IMPLEMENTATION
    //=========================================================

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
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
        boolean calledEarlyExit = AbstractRemoteAction.earlyExit;

        Ftps ftps = createFtps();

        List fileList = null;

        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftps.connect();
                    issuePostLoginCommand(ftps);
                    ftps.setDir(remoteDirectory);
                    ftps.setLocalDir(new File(localDirectory));
                    setupTransferMode(ftps);
                    fileList = initFileList(ftps, fileList);

                    FtpFile ftpFile;
                    File localFile;
                    while (!fileList.isEmpty()) {
                        ftpFile = (FtpFile) fileList.get(fileList.size() - 1);
                        checkLocalTarget(localDirectory, ftpFile.getFilename());
                        localFile = new File(localDirectory + "" + ftpFile.getFilename());
                        downloadFile(i, ftps, ftpFile, localFile);
                        checkIntegrity(ftps, localFile, ftpFile);
                        fileList.remove(fileList.size() - 1);

                        if (calledEarlyExit) {
                            break;
                        }
                    }
                    resultMessage = strings[1] + regularExpression + strings[2];
                    break;
                } catch (Exception e) {
                    if (i == retryLimit) {
                        throw e;
                    } else if (i < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException e1) {
                        }
                    }
                } finally {
                    ftps.disconnect();
                }
                if (calledEarlyExit) {
                    break;
                }
            }
        } finally {
            IOTools.close(ftps.getDebugStream());
        }
    }

    private static void checkLocalTarget(String directory, String filename) throws IOException {
        File base = new File(directory).getAbsoluteFile().getCanonicalFile();
        File target = new File(base, filename).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + filename);
        }
    }

    private List initFileList(Ftps ftps, List input) throws FtpException {
        List fileList = input;
        if (fileList == null) {
            Enumeration filesEnum = ftps.getDirListingRegex(regularExpression);
            fileList = Collections.list(filesEnum);
        }
        return fileList;
    }

    private void downloadFile(int i, Ftps ftps, FtpFile ftpFile, File localFile) throws FtpException {
        boolean downloaded = false;

        if (i > 0) {
            try {
                ftps.resumeDownload(ftpFile.getFilename(), localFile.length());
                downloaded = true;
            } catch (Exception e) {
                ftps.download(ftpFile.getFilename(), ftpFile.getFilename());
                downloaded = !AbstractRemoteAction.earlyExit;
            }
        }

        if (!downloaded) {
            ftps.download(ftpFile.getFilename(), ftpFile.getFilename());
        }

        fireExternalFileDownloaded(localFile.getAbsolutePath(), localFile.getName(), localFile.length());
    }

    private void checkIntegrity(Ftps ftps, File localFile, FtpFile ftpFile) throws FtpException {
        if (performChecksum && ftps.isFeatureSupported(strings[0])) {
            ftps.checksum(localFile, ftpFile.getFilename());
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'P');
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            int index = i % 5;
            int position;
            switch (index) {
                case 0:
                    position = aChar ^ 'S';
                    break;
                case 1:
                    position = aChar ^ '`';
                    break;
                case 2:
                    position = aChar ^ 'D';
                    break;
                case 3:
                    position = aChar ^ 0x1e;
                    break;
                default:
                    position = aChar ^ 'P';
                    break;
            }
            chars[i] = (char) position;
        }
        return new String(chars).intern();
    }
}

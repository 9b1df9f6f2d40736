package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.util.Enumeration;

public class FtpsFileUploadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localFile;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;
    private boolean overwriteIfFileExists = true;

    private static final String[] strings = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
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
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),

            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
            })),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
            })),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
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

    public FtpsFileUploadAction() {
        super(strings[0]);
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

    public boolean isOverwriteIfFileExists() {
        return overwriteIfFileExists;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    @Override
    protected void execute() throws Exception {
        Ftps ftps = createFtps();
        try {
            File sourceFile = new File(localFile);
            if (!overwriteIfFileExists && fileExists(sourceFile, ftps)) {
                resultMessage = strings[3] + localFile + strings[2];
                return;
            }

            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftps.connect();
                    issuePostLoginCommand(ftps);
                    ftps.setDir(remoteDirectory);
                    setupTransferMode(ftps);
                    uploadFile(ftps, sourceFile, i);
                    checkIntegrity(ftps, sourceFile);
                    resultMessage = strings[3] + localFile + strings[4];
                    break;
                } catch (Exception e) {
                    if (i == retryLimit) {
                        throw e;
                    } else if (i < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException e1) {
                            //don't care
                        }
                    }
                } finally {
                    ftps.disconnect();
                }
                if (AbstractRemoteAction.earlyExit) {
                    break;
                }
            }
        } finally {
            IOTools.close(ftps.getDebugStream());
        }
    }

    private boolean fileExists(File file, Ftps ftps) throws Exception {
        boolean found = false;
        String filename = file.getName();
        Enumeration enumeration = ftps.getDirListing();
        FtpFile ftpFile;

        while (enumeration.hasMoreElements()) {
            ftpFile = (FtpFile) enumeration.nextElement();
            if (filename.equals(ftpFile.getFilename())) {
                found = true;
                break;
            }

            if (AbstractRemoteAction.earlyExit) {
                break;
            }
        }

        return found;
    }

    private void uploadFile(Ftps ftps, File file, int i) throws FtpException {
        boolean uploaded = false;

        if (i > 0) {
            try {
                long remoteFileSize = ftps.getFilesize(file.getName());
                ftps.resumeUpload(file, remoteFileSize);
                uploaded = true;
            } catch (Exception e) {
                ftps.upload(file);
                uploaded = !AbstractRemoteAction.earlyExit;
            }
        }

        if (!uploaded) {
            ftps.upload(file);
        }

        fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private void checkIntegrity(Ftps ftps, File file) throws FtpException {
        if (performChecksum && ftps.isFeatureSupported(strings[1])) {
            ftps.checksum(file, file.getName());
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'H');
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
                    position = aChar ^ 'p';
                    break;
                case 1:
                    position = aChar ^ 'R';
                    break;
                case 2:
                    position = aChar ^ 0x10;
                    break;
                case 3:
                    position = aChar ^ 'Z';
                    break;
                default:
                    position = aChar ^ 'H';
                    break;
            }
            chars[i] = (char) position;
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.util.Enumeration;

public class SftpFileUploadAction extends AbstractSshAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final String[] resourceStrings =
            new String[] {
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
            };

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true,
                    new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true,
                    new IntegerField(30, 1, 7200, 10)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false,
                    new ChoiceField(new String[] {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
    };

    private String localFile;
    private String remoteDirectory;
    private int retryLimit;
    private boolean overwriteIfFileExists = true;
    private boolean resumeOnFail = true;

    public SftpFileUploadAction() {
        super(resourceStrings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String fileName) {
        localFile = fileName;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String directory) {
        remoteDirectory = directory;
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

    public boolean isResumeOnFail() {
        return resumeOnFail;
    }

    public void setResumeOnFail(boolean resumeOnFail) {
        this.resumeOnFail = resumeOnFail;
    }

    @Override
    protected void execute() throws Exception {
        Sftp sftp = createSftp();
        try {
            File localFile = new File(this.localFile);
            if (!overwriteIfFileExists && fileExists(localFile, sftp)) {
                resultMessage = String.format(resourceStrings[1], this.localFile);
                return;
            }
            for (int i = 0; i <= retryLimit; ++i) {
                try {
                    sftp.connect();
                    initTransferMode(sftp);
                    sftp.setDir(remoteDirectory);
                    uploadFile(sftp, localFile, i);
                    resultMessage = String.format(resourceStrings[2], this.localFile);
                    break;
                } catch (Exception e) {
                    if (i >= retryLimit) {
                        throw e;
                    }
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException ie) {
                        // an interrupted wait still goes on to the next attempt
                    }
                } finally {
                    sftp.disconnect();
                }
                if (earlyExit) {
                    return;
                }
            }
        } finally {
            IOTools.close(sftp.getDebugStream());
        }
    }

    private boolean fileExists(File localFile, Sftp sftp) throws Exception {
        boolean canceled = AbstractRemoteAction.earlyExit;
        String filename = localFile.getName();
        Enumeration dirListing = sftp.getDirListing();
        while (dirListing.hasMoreElements()) {
            SftpFile sftpFile = (SftpFile) dirListing.nextElement();
            if (filename.equals(sftpFile.getFilename())) {
                return true;
            }
            if (canceled) {
                break;
            }
        }
        return false;
    }

    private void uploadFile(Sftp sftp, File localFile, int retryNo) throws SftpException {
        if (retryNo > 0 && resumeOnFail) {
            try {
                long remoteFileSize = sftp.getFilesize(localFile.getName());
                sftp.resumeUpload(localFile, remoteFileSize);
            } catch (Exception e) {
                sftp.upload(localFile);
                if (earlyExit) {
                    sftp.upload(localFile);
                }
            }
        } else {
            sftp.upload(localFile);
        }
        fireExternalFileUploaded(localFile.getAbsolutePath(), localFile.getName(), localFile.length());
    }

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)10;
        }

        return chars;
    }
    // XORs the characters with a repeating five-value key
    private static String xorToString(char[] chars) {
        int i = 0;
        for (int j = chars.length; i < j; i++) {
            char c = chars[i];
            int k = 10;
            switch (i % 5) {
                case 0:
                    k = 69;
                    break;
                case 1:
                    k = 105;
                    break;
                case 2:
                    k = 46;
                    break;
                case 3:
                    k = 40;
                    break;
                default:
                    k = 10;
                    break;
            }
            chars[i] = (char)(c ^ k);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.util.Enumeration;

public class FtpFileUploadAction extends AbstractFtpAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localFile;

    private String remoteDirectory;

    private boolean performChecksum;

    private int retryLimit;

    private boolean overwriteIfFileExists = true;

    private static final String[] STRINGS;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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
        Ftp ftp = createFtp();
        try {
            File file = new File(localFile);
            if (overwriteIfFileExists || !fileExists(file, ftp)) {
                for (int i = 0; i <= retryLimit; i++) {
                    try {
                        ftp.connect();
                        ftp.setDir(remoteDirectory);
                        initTransferMode(ftp);
                        uploadFile(ftp, file, i);
                        checkIntegrity(ftp, file);
                        this.resultMessage = STRINGS[0] + localFile + STRINGS[2];
                        break;
                    } catch (Exception e) {
                        if (i >= retryLimit) {
                            throw e; // dont wait if we exhausted retries.
                        }
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException e2) {
                        }
                    } finally {
                        ftp.disconnect();
                    }
                    if (AbstractRemoteAction.controlFlag != 0) {
                        break;
                    }
                }
            } else {
                this.resultMessage = STRINGS[0] + localFile + STRINGS[1];
            }
        } finally {
            IOTools.close(ftp.getDebugStream());
        }
    }

    private boolean fileExists(File localFile, Ftp ftp) throws Exception {
        boolean last = controlFlag != 0;
        String localFilename = localFile.getName();
        Enumeration enumeration = ftp.getDirListing();
        while (enumeration.hasMoreElements()) {
            String filename = ((FtpFile) enumeration.nextElement()).getFilename();
            if (localFilename.equals(filename)) {
                return true;
            }
            if (!last) {
                continue;
            }
            return false;
        }
        return false;
    }

    private void uploadFile(Ftp ftp, File localFile, int tries) throws FtpException {
        if (tries > 0) {
            try {
                ftp.resumeUpload(localFile, ftp.getFilesize(localFile.getName()));
            } catch (Exception e) {
                ftp.upload(localFile);
                if (AbstractRemoteAction.controlFlag != 0) {
                    ftp.upload(localFile);
                }
            }
        } else {
            ftp.upload(localFile);
        }
        fireExternalFileUploaded(localFile.getAbsolutePath(), localFile.getName(), localFile.length());
    }

    private void checkIntegrity(Ftp ftp, File localFile) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(STRINGS[3])) {
            ftp.checksum(localFile, localFile.getName());
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[4];
        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        STRINGS = strings;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
                new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(decode(toChars("")), true, new FileField()),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), false,
                        new ChoiceField(new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))})),
                new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(decode(toChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(decode(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(decode(toChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(decode(toChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }
}

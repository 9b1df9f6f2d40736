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

    private static final String DESCRIPTION = decode(prepare(""));

    private static final String[] MESSAGES = new String[]{decode(prepare("")), decode(prepare(""))};

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), true, new IntegerField(22, 1, 65535, 1)),
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
        new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
        new PropertyDescriptor(decode(prepare("")), true, new FileField()),
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[]{decode(prepare("")), decode(prepare("")), decode(prepare(""))})),
        new PropertyDescriptor(decode(prepare("")), true, new BooleanField(true)),
        new PropertyDescriptor(decode(prepare("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(decode(prepare("")), true, new IntegerField(60)),
        new PropertyDescriptor(decode(prepare("")), false, new BooleanField(true)),
        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private String localFile;
    private String remoteDirectory;
    private int retryLimit;
    private boolean overwriteIfFileExists = true;
    private boolean resumeOnFail = true;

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
                File sourceFile = new File(localFile);

                if (!overwriteIfFileExists && fileExists(sourceFile, sftp)) {
                    resultMessage = String.format(MESSAGES[1],
                            localFile);
                    return;
                }

                for (int i = 0; i <= retryLimit; i++) {
                    try {
                        sftp.connect();
                        initTransferMode(sftp);
                        sftp.setDir(remoteDirectory);
                        uploadFile(sftp, sourceFile, i);
                        resultMessage = String.format(MESSAGES[0], localFile);
                        return;
                    } catch (Exception e) {
                        if (i >= retryLimit) {
                            throw e;
                        }
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException ignored) {/*ignored*/}
                    } finally {
                        sftp.disconnect();
                    }
                    if (AbstractRemoteAction.controlFlag != 0) break;
                }
            } finally {
                IOTools.close(sftp.getDebugStream());
            }
    }

        private boolean fileExists(File sourceFile, Sftp sftp) throws Exception {
            boolean result = false;
            int check = AbstractRemoteAction.controlFlag;
            String filename = sourceFile.getName();
            Enumeration dirLs = sftp.getDirListing();
            SftpFile sftpFile;
            while (dirLs.hasMoreElements()) {
                sftpFile = (SftpFile)dirLs.nextElement();
                if (filename.equals(sftpFile.getFilename())) {
                    result = true;
                    break;
                }
                if (check != 0) break;
            }
            return result;
        }

        private void uploadFile(Sftp sftp, File sourceFile, int i) throws SftpException {
            if (i > 0 && resumeOnFail) {
                try {
                    sftp.resumeUpload(sourceFile, sftp.getFilesize(sourceFile.getName()));
                } catch (Exception e) {
                    // resume failed, restart the upload from the beginning
                    sftp.upload(sourceFile);
                    if (AbstractRemoteAction.controlFlag != 0) {
                        sftp.upload(sourceFile);
                    }
                }
            } else {
                sftp.upload(sourceFile);
            }

            fireExternalFileUploaded(sourceFile.getAbsolutePath(), sourceFile.getName(), sourceFile.length());
        }

        // Prepares a masked string literal for decoding
        private static char[] prepare(String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x72;
            }
            return cs;
        }

        // Decodes a masked string literal with a repeating XOR key
        private static String decode(char[] cs) {
            int length = cs.length;
            for (int i = 0; i < length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 114;
                        break;
                }
                cs[i] = (char) (cs[i] ^ key);
            }
            return new String(cs).intern();
        }
}

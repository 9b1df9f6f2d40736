package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpFileDownloadAction extends AbstractFtpAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteFile;

    private String localFile;

    private boolean performChecksum;

    private int retryLimit;

    private static final String[] STRINGS;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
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
        Ftp ftp = createFtp();
        boolean downloaded = false;
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    initTransferMode(ftp);
                    File file = new File(localFile);
                    ftp.setLocalDir(file.getParentFile());
                    downloadFile(ftp, file, downloaded ? 0 : i);
                    downloaded = true;
                    checkIntegrity(ftp, file);
                    this.resultMessage = STRINGS[1] + remoteFile + STRINGS[0];
                    break;
                } catch (Exception e) {
                    if (i >= retryLimit) {
                        throw e; // dont wait if we exhausted retries.
                    }
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException e2) {}
                } finally {
                    ftp.disconnect();
                }
                if (AbstractRemoteAction.controlFlag != 0) {
                    break;
                }
            }
        } finally {
            IOTools.close(ftp.getDebugStream());
        }
    }

    private void downloadFile(Ftp ftp, File localFile, int i) throws FtpException {
        if (i > 0) {
            try {
                ftp.resumeDownload(remoteFile, localFile.length());
            } catch (Exception e) {
                ftp.download(localFile.getName(), remoteFile);
                if (AbstractRemoteAction.controlFlag != 0) {
                    ftp.download(localFile.getName(), remoteFile);
                }
            }
        } else {
            ftp.download(localFile.getName(), remoteFile);
        }
        fireExternalFileDownloaded(localFile.getAbsolutePath(), localFile.getName(), localFile.length());
    }

    private void checkIntegrity(Ftp ftp, File localFile) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(STRINGS[2])) {
            ftp.checksum(localFile, remoteFile);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[3];
        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        STRINGS = strings;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
                new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new FileField()),
                new PropertyDescriptor(decode(toChars("")), false,
                        new ChoiceField(new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))})),
                new PropertyDescriptor(decode(toChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(decode(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(decode(toChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(decode(toChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }
}

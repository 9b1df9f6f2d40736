package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpFileDownloadAction extends AbstractSshAction {

    private static final String DESCRIPTION = decode(prepare(""));

    private static final String[] MESSAGES = new String[]{decode(prepare("")), decode(prepare(""))};

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), true, new IntegerField(22, 1, 65535, 1)),
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
        new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), true, new FileField()),
        new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[]{decode(prepare("")), decode(prepare("")), decode(prepare(""))})),
        new PropertyDescriptor(decode(prepare("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(decode(prepare("")), true, new IntegerField(60)),
        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private String remoteFile;
    private String localFile;
    private int retryLimit;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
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
        Sftp sftp = createSftp();

        try {
            File destFile = new File(localFile);

            for (int i = 0; i <= retryLimit; i++) {
                try {
                    sftp.connect();
                    initTransferMode(sftp);
                    sftp.setLocalDir(destFile.getParentFile());
                    downloadFile(sftp, destFile, i);
                    resultMessage = MESSAGES[0] + remoteFile + MESSAGES[1];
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

    private void downloadFile(Sftp sftp, File destFile, int i) throws SftpException {
        if (i > 0) {
            try {
                sftp.resumeDownload(remoteFile, destFile.length());
            } catch (Exception e) {
                sftp.download(destFile.getName(), remoteFile);
                if (AbstractRemoteAction.controlFlag != 0) {
                    sftp.download(destFile.getName(), remoteFile);
                }
            }
        } else {
            sftp.download(destFile.getName(), remoteFile);
        }
        fireExternalFileDownloaded(destFile.getAbsolutePath(), destFile.getName(), destFile.length());
    }

    // Prepares a masked string literal for decoding
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x77;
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
                    key = 57;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 119;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}

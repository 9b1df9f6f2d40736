package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpFileDownloadAction extends AbstractSshAction {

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
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[] {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")) })),
            new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
    };

    private String remoteFile;
    private String localFile;
    private int retryLimit;

    public SftpFileDownloadAction() {
        super(resourceStrings[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String file) {
        this.remoteFile = file;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String fileName) {
        this.localFile = fileName;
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
            File localFile = new File(this.localFile);
            for (int i = 0; i <= retryLimit; ++i) {
                try {
                    sftp.connect();
                    initTransferMode(sftp);
                    sftp.setLocalDir(localFile.getParentFile());
                    downloadFile(sftp, localFile, i);
                    resultMessage = resourceStrings[0] + remoteFile + resourceStrings[1];
                    break;
                } catch (Exception e) {
                    if (i >= retryLimit) {
                        throw e;
                    }
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException e1) {
                        // an interrupted wait still goes on to the next attempt
                    }
                } finally {
                    sftp.disconnect();
                }
                if (earlyExit) {
                    break;
                }
            }
        } finally {
            IOTools.close(sftp.getDebugStream());
        }
    }

    private void downloadFile(Sftp sftp, File localFile, int retryNo) throws SftpException {
        if (retryNo > 0) {
            try {
                sftp.resumeDownload(remoteFile, localFile.length());
            } catch (Exception e) {
                sftp.download(localFile.getName(), remoteFile);
                if (earlyExit) {
                    sftp.download(localFile.getName(), remoteFile);
                }
            }
        } else {
            sftp.download(localFile.getName(), remoteFile);
        }
        fireExternalFileDownloaded(localFile.getAbsolutePath(), localFile.getName(), localFile.length());
    }

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)122;
        }

        return chars;
    }
    // XORs the characters with a repeating five-value key
    private static String xorToString(char[] chars) {
        int i = 0;
        for (int j = chars.length; i < j; i++) {
            char c = chars[i];
            int k = 122;
            switch (i % 5) {
                case 0:
                    k = 126;
                    break;
                case 1:
                    k = 91;
                    break;
                case 2:
                    k = 59;
                    break;
                case 3:
                    k = 23;
                    break;
                default:
                    k = 122;
                    break;
            }
            chars[i] = (char)(c ^ k);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftpclient.AuthException;
import com.elrorio.inet.sftpclient.SftpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpFileUploadAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localFile;
    private String remoteDirectory;
    private int retryLimit;

    static {
        DESCRIPTION = decodeString(toScrambledChars(""));
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[] {
                        decodeString(toScrambledChars("")),
                        decodeString(toScrambledChars("")),
                        decodeString(toScrambledChars("")),
            	})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
        };
    }

    private static final String[] decodedStrings;

    static {
        decodedStrings = new String[] {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
        };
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

    @Override
    protected void execute() throws Exception {
        SftpClient sftp = createSftp();
        try {
            File f = new File(localFile);
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    sftp.connect();
                    initTransferMode(sftp);
                    sftp.setDir(remoteDirectory);
                    uploadFile(sftp, f, i);
                    resultMessage = decodedStrings[0] + localFile + decodedStrings[1];
                    return;
                } catch (Exception e) {
                    if (i < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException _e) {
                        }
                    } else {
                        throw e;
                    }
                } finally {
                    sftp.disconnect();
                }
                if (!AbstractRemoteAction.stopFlag) {
                    continue;
                }
                return;
            }
        } finally {
            IOTools.close(sftp.getSession());
        }
    }

    // On a retry the partial upload is resumed; if resuming fails, the file is uploaded again in full.
    private void uploadFile(SftpClient sftp, File f, int retry) throws AuthException {
        if (retry > 0) {
            try {
                sftp.resumeUpload(f, sftp.getFileSize(f.getName()));
            } catch (Exception e) {
                sftp.upload(f);
            }
        } else {
            sftp.upload(f);
        }
        fireExternalFileUploaded(f.getAbsolutePath(), f.getName(), f.length());
    }

    private static char [] toScrambledChars(String str) {
        char [] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char [] str) {
        int len = str.length;
        for (int i = 0; i < len; i++) {
            str[i] ^= (i % 5 == 0 ? 0x74 : i % 5 == 1 ? 0x1d : i % 5 == 2 ? 0x6b : i % 5 == 3 ? 0x77 : 0x7c);
        }
        return new String(str).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftpclient.SftpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpDirUploadAction extends AbstractSshAction {

    private static final String DESCRIPTION = decodeString(toScrambledChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String remoteDirectory;
    private int retryLimit;

    static {
        final ChoiceField transferModeField = new ChoiceField(new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))});
        final ChoiceField retryLimitField = ChoiceField.createRangeChoice(0, 9);
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new PasswordField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, transferModeField),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, retryLimitField),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int n) {
        retryLimit = n;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        SftpClient sftp = createSftp();
        for (int i = 0; i <= retryLimit; i++) {
            try {
                sftp.connect();
            } catch (Exception e) {
                if (i < retryLimit) {
                    Thread.sleep(retryInterval * 1000);
                    if (!AbstractRemoteAction.stopFlag) continue;
                } else {
                    sftp.disconnect();
                    throw e;
                }
            }
            break;
        }

        try {
            initTransferMode(sftp);
            sftp.setDirectory(remoteDirectory);
            sftp.uploadDirectory(new File(localDirectory), retryLimit, retryInterval, null);

            resultMessage = decodedStrings[1] + localDirectory + decodedStrings[0];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getConnection());
        }
    }
    private static final String[] decodedStrings = {
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars(""))
    };
    // Decoding of the scrambled string constants
    private static char[] toScrambledChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x0072;
        return cs;
    }
    private static String decodeString(char[] cs) {
        for (int i = 0, max = cs.length; i < max; i++) {
            cs[i] ^= switchVal(i);
        }
        return new String(cs).intern();
    }
    private static int switchVal(int i) {
        switch (i % 5) {
        case 0: return 0x0004;
        case 1: return 0x006e;
        case 2: return 0x002d;
        case 3: return 0x0012;
        default: return 0x0072;
        }
    }
}

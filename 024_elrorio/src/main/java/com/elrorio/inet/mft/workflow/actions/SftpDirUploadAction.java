package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpDirUploadAction extends AbstractSshAction {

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
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[] {
                    xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
            new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
    };

    private String localDirectory;
    private String remoteDirectory;
    private int retryLimit;

    public SftpDirUploadAction() {
        super(resourceStrings[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String file) {
        this.localDirectory = file;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setRemoteDirectory(String directory) {
        this.remoteDirectory = directory;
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
        Sftp sftp = createSftp();
        for (int i = 0; i <= retryLimit; i++) {
            try {
                sftp.connect();
                break;
            } catch (Exception e) {
                if (i < retryLimit) {
                    Thread.sleep(retryInterval * 1000);
                    if (earlyExit) {
                        break;
                    }
                } else {
                    sftp.disconnect();
                    throw e;
                }
            }
        }
        try {
            initTransferMode(sftp);
            sftp.setDir(remoteDirectory);
            sftp.uploadDir(new File(localDirectory), retryLimit, retryInterval, null);
            resultMessage = resourceStrings[0] + localDirectory + resourceStrings[1];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)85;
        }

        return chars;
    }
    // XORs the characters with a repeating five-value key
    private static String xorToString(char[] chars) {
        int i = 0;
        for (int j = chars.length; i < j; i++) {
            char c = chars[i];
            int k = 85;
            switch (i % 5) {
                case 0:
                    k = 71;
                    break;
                case 1:
                    k = 22;
                    break;
                case 2:
                    k = 47;
                    break;
                case 3:
                    k = 33;
                    break;
                default:
                    k = 85;
                    break;
            }
            chars[i] = (char)(c ^ k);
        }
        return new String(chars).intern();
    }
}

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

public class SftpDirDownloadAction extends AbstractSshAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String remoteDirectory;
    private int retryLimit;

    private static final String[] strings;

    public SftpDirDownloadAction() {
        super(strings[2]);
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

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    protected void execute() throws Exception {
        Sftp sftp = createSftp();

        int tries = 0;
        while (tries <= retryLimit) {
            try {
                sftp.connect();
                break;
            } catch (Exception e) {
                if (tries >= retryLimit) {
                    sftp.disconnect();
                    throw e;
                }
                Thread.sleep(retryInterval * 1000);
                tries++;
            }
        }

        try {
            initTransferMode(sftp);

            sftp.setLocalDir(new File(localDirectory));

            sftp.downloadDir(remoteDirectory, retryLimit, retryInterval);

            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3b;
        return chars;
    }

    private static String xorToString(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++)
            chars[i] ^= (i % 5 == 0 ? 'd' :
                    i % 5 == 1 ? 'g' :
                            i % 5 == 2 ? '\035' :
                                    i % 5 == 3 ? 'R' :
                                            ';');
        return new String(chars).intern();
    }

    static {
        DESCRIPTION = xorToString(toXorChars(""));
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
        };
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[]{
                        xorToString(toXorChars("")),
                        xorToString(toXorChars("")),
                        xorToString(toXorChars(""))})),
                new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}

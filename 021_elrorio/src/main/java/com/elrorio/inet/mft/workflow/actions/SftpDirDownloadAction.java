package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.remote.RemoteFileClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpDirDownloadAction
        extends AbstractSshAction {

    private static final String DESCRIPTION;

    private static final String[] strings;
    private static final PropertyDescriptor[] DESCRIPTORS;
    static {
        PropertyDescriptor[] props = new PropertyDescriptor[]{
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
                new PropertyDescriptor(decode(toChars("")), false, new FileField()),
                new PropertyDescriptor(decode(toChars("")), false, new PasswordField()),
                new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), false,
                                       new ChoiceField(new String[]{
                                                               decode(toChars("")),
                                                               decode(toChars("")),
                                                               decode(toChars(""))
                                                       })),
                new PropertyDescriptor(decode(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(decode(toChars("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
        DESCRIPTORS = props;

    }
    private String localDirectory;
    private String remoteDirectory;
    private int retryLimit;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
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

    @Override
    protected void execute()
            throws Exception {
        RemoteFileClient sftp = createSftp();
        try {
            sftp.connect();

            setTransferMode(sftp);
            sftp.setLocalDirectory(new File(localDirectory));
            sftp.uploadDirectoryWithRetries(remoteDirectory, retryLimit);
            resultMessage = strings[0] + remoteDirectory + strings[1];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getLogStream());
        }
    }

    // Single-character constants carry an extra mask that is removed first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Removes the rotating XOR mask from an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        DESCRIPTION = decode(toChars(""));
        strings = new String[]{decode(toChars("")), decode(toChars(""))};
    }


}

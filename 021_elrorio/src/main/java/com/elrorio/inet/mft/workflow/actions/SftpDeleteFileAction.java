package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.remote.RemoteFileClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpDeleteFileAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;
    static {

        PropertyDescriptor[] props = new PropertyDescriptor[] {
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            new PropertyDescriptor(decode(toChars("")), false, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), false),
            new PropertyDescriptor(decode(toChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
        };

        DESCRIPTORS = props;
    }
    private String fileName;
    private boolean regularExpression = false;
    private String remoteDirectory;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public boolean isRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        RemoteFileClient sftp = createSftp();
        try {
            sftp.connect();
            if (StringTools.isValidString(remoteDirectory)) {
                sftp.changeRemoteDirectory(remoteDirectory);
            }

            if (regularExpression) {
                sftp.deleteRemoteTree(fileName);
                resultMessage = strings[2] + fileName + strings[1];
                if (AbstractRemoteAction.flowControlFlag == 0) {
                    return;
                }
            }

            sftp.deleteRemoteFile(fileName);
            resultMessage = strings[0] + fileName + strings[3];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getLogStream());
        }
    }

    // Single-character constants carry an extra mask that is removed first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Removes the rotating XOR mask from an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        DESCRIPTION = decode(toChars(""));
        strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpCreateDirectoryAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor DESCRIPTORS[];

    private String remoteDirectory;

    private static final String messages[];

    static {
        String strings[] = new String[2];
        DESCRIPTION = xorToString(toXorChars(""));
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
        messages = strings;
        DESCRIPTORS = (new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), true), LOG_ACTION_DESCRIPTOR
        });
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient sftpClient = createSftp();
        try {
            sftpClient.connect();
            sftpClient.createRemotePath(remoteDirectory);
            resultMessage = messages[1] + remoteDirectory + messages[0];
        } finally {
            sftpClient.disconnect();
            IOTools.close(sftpClient.getLogStream());
        }
    }

    private static char[] toXorChars(String messages) {
        char chars[] = messages.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x76;
        return chars;
    }

    private static String xorToString(char chars[]) {
        int size = chars.length;
        for (int k = 0; k < size; k++) {
            byte b;
            switch (k % 5) {
                case 0:
                    b = 43;
                    break;

                case 1:
                    b = 12;
                    break;

                case 2:
                    b = 41;
                    break;

                case 3:
                    b = 84;
                    break;

                default:
                    b = 118;
                    break;
            }
            chars[k] ^= (char) b;
        }

        return (new String(chars)).intern();
    }
}

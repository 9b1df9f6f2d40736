package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpDeleteFileAction extends AbstractSshAction {
    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String[] messages = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private String fileName;
    private String remoteDirectory;
    private boolean regularExpression;

    public SftpDeleteFileAction() {
        regularExpression = false;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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
        FtpClient sftpClient = createSftp();
        try {
            sftpClient.connect();
            if (StringTools.isValidString(remoteDirectory))
                sftpClient.changeDirectory(remoteDirectory);
            if (regularExpression) {
                sftpClient.removeRemoteContents(fileName);
                resultMessage = messages[3] + fileName + messages[0];
                if (!AbstractRemoteAction.shortCircuitLoops)
                    return;
            }
            sftpClient.removeRemoteFile(fileName);
            resultMessage = messages[1] + fileName + messages[2];
        } finally {
            sftpClient.disconnect();
            IOTools.close(sftpClient.getLogStream());
        }
    }

    private static char[] toXorChars(String messages) {
        char[] chars = messages.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x47;
        return chars;
    }

    private static String xorToString(char[] chars) {
        char[] cs = chars;
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            char c = cs[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 71;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}

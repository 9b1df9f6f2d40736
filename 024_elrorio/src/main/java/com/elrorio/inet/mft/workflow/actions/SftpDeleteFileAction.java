package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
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
    private String fileName;
    private String remoteDirectory;
    private boolean regularExpression;

    private static final String[] strings;

    public SftpDeleteFileAction() {
        super(strings[4]);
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

    protected void execute() throws Exception {
        Sftp sftp = createSftp();

        try {
            sftp.connect();

            if (StringTools.isValidString(remoteDirectory))
                sftp.setDir(remoteDirectory);

            if (regularExpression) {
                sftp.mdelete(fileName);
                resultMessage = strings[1] + fileName + strings[3];
                // no need to continue from here on
                return;
            }
            sftp.deleteFile(fileName);
            resultMessage = strings[0] + fileName + strings[2];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2a;
        return chars;
    }

    private static String xorToString(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++)
            chars[i] ^= (i % 5 == 0 ? '"' :
                    i % 5 == 1 ? 'W' :
                            i % 5 == 2 ? '>' :
                                    i % 5 == 3 ? '&' :
                                            '*');
        return new String(chars).intern();
    }

    static {
        DESCRIPTION = xorToString(toXorChars(""));
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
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
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR,
        };
    }
}

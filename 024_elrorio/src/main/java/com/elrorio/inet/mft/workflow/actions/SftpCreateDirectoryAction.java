package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpCreateDirectoryAction extends AbstractSshAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String remoteDirectory;

    private static final String[] strings;

    public SftpCreateDirectoryAction() {
        super(strings[2]);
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

    public void setRemoteDirectory(String s) {
        Assert.isValidString(s);
        this.remoteDirectory = s;
    }

    protected void execute() throws Exception {
        Sftp sftp = createSftp();

        try {
            sftp.connect();
            sftp.makeDirRecursive(remoteDirectory);
            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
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
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x50;
        return chars;
    }

    private static String xorToString(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++)
            chars[i] ^= (i % 5 == 0 ? 'l' :
                    i % 5 == 1 ? 'b' :
                            i % 5 == 2 ? '0' :
                                    i % 5 == 3 ? '{' :
                                            'P');
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpDeleteFileAction extends AbstractFtpAction {

    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), false),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    private String remoteDirectory;
    private String fileName;
    private boolean regularExpression;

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
        Ftp ftp = createFtp();
        try {
            ftp.connect();
            if (StringTools.isValidString(remoteDirectory)) {
                ftp.setDir(remoteDirectory);
            }
            if (regularExpression) {
                ftp.mdelete(fileName);
                resultMessage = strings[2] + fileName + strings[0];
                if (AbstractRemoteAction.controlFlag == 0) {
                    return;
                }
            }
            ftp.deleteFile(fileName);
            resultMessage = strings[3] + fileName + strings[1];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= i % 5 == 0 ? 0x5f : i % 5 == 1 ? 0x62 : i % 5 == 2 ? 0x16 : i % 5 == 3 ? 0x4e : 0x1e;
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}

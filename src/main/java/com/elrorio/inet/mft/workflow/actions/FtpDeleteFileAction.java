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

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new IntegerField(21, 1, 65535, 1)
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new IntegerField(30, 1, 7200, 10)
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new PasswordField()
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    false),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new BooleanField(true)
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    false),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new BooleanField(false)
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    false, new FileField()
            ),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};

    private String remoteDirectory;
    private String fileName;
    private boolean regularExpression;

    public FtpDeleteFileAction() {
        super(strings[4]);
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
        Ftp ftp = createFtp();
        try {
            ftp.connect();
            issuePostLoginCommand(ftp);

            if (StringTools.isValidString(remoteDirectory)) {
                ftp.setDir(remoteDirectory);
            }

            if (regularExpression) {
                ftp.mdelete(fileName);
                resultMessage = strings[1] + fileName + strings[3];
                if (!AbstractRemoteAction.earlyExit) {
                    return;
                }
            }
            ftp.deleteFile(fileName);
            resultMessage = strings[2] + fileName + strings[0];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
            return chars;
        }
        return chars;
    }

    // Second step: XORs each character with a repeating five-value key.
    private static String xorToString(char[] xorCharArray) {
        char[] charArray = xorCharArray;
        for (int i = 0, length = charArray.length; i < length; i++) {
            int xorConstant;
            switch (i % 5) {
                case 0:
                    xorConstant = 0x25;
                    break;
                case 1:
                    xorConstant = 0x2e;
                    break;
                case 2:
                    xorConstant = 0x78;
                    break;
                case 3:
                    xorConstant = 0x14;
                    break;
                case 4:
                    xorConstant = 0x23;
                    break;
                default:
                    xorConstant = 0;
            }
            charArray[i] = (char) (charArray[i] ^ xorConstant);
        }
        return new String(charArray).intern();
    }
}

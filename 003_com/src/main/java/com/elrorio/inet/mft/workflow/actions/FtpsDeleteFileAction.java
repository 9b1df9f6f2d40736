package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Connection2;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsDeleteFileAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = toString(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), true, new PasswordField()),
        new PropertyDescriptor(toString(toChars("")), true, new BooleanField(true)),
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), false),
        new PropertyDescriptor(toString(toChars("")), true, new ChoiceField(
            new String[]{toString(toChars("")), toString(toChars("")), toString(toChars(""))})),
        new PropertyDescriptor(toString(toChars("")), true, new BooleanField(false)),
        new PropertyDescriptor(toString(toChars("")), false, new FileField()),
        LOG_ACTION_DESCRIPTOR};

    private String fileName;
    private String remoteDirectory;
    private boolean regularExpression = false;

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

    public void setRegularExpression(boolean aFlag) {
        this.regularExpression = aFlag;
    }

    public boolean isRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(String dir) {
        this.remoteDirectory = dir;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        final Connection2 ftps = createFtps();

        try {
            // Connect and change the directory
            ftps.connect();

            if (StringTools.isValidString(remoteDirectory))
                ftps.changeDirectory(remoteDirectory);

            // Delete Files and update the results
            if (regularExpression) {
                ftps.deleteMatchingFiles(fileName);

                resultMessage = DESCRIPTION_MESSAGES[3] + fileName + DESCRIPTION_MESSAGES[2];
                if (!AbstractRemoteAction.shortCircuitLoops) {
                    return;
                }
            }
            ftps.deleteFile(fileName);
            resultMessage = DESCRIPTION_MESSAGES[1] + fileName + DESCRIPTION_MESSAGES[0];

        } finally {
            ftps.disconnect();
            IOTools.close(ftps.getCloseable());
        }
    }

    private static final String[] DESCRIPTION_MESSAGES = new String[]{
        toString(toChars("")),
        toString(toChars("")),
        toString(toChars("")),
        toString(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // Decodes the chars with a repeating five-value XOR key.
    private static String toString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

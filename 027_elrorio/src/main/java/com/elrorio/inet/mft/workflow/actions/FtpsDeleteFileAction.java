package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

/**
 * Deletes a file from a remote directory via FTPS.
 *
 */
public class FtpsDeleteFileAction extends AbstractFtpsAction {

    private static final String[] messages = new String[]{
            /* 0 */   decode(""),
            /* 1 */   decode(""),
            /* 2 */   decode(""),
            /* 3 */   decode("")
    };
    private static final String DESCRIPTION = decode("");

    private String fileName;
    private String remoteDirectory;
    private boolean regularExpression = false;

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decode(""), true),
            new PropertyDescriptor(decode(""), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decode(""), true),
            new PropertyDescriptor(decode(""), true, new PasswordField()),
            new PropertyDescriptor(decode(""), true, new BooleanField(true)),
            new PropertyDescriptor(decode(""), true),
            new PropertyDescriptor(decode(""), false),
            new PropertyDescriptor(decode(""), true,
                    new ChoiceField(new String[] {
                            decode(""),
                            decode(""),
                            decode("")
                    })),
            new PropertyDescriptor(decode(""), true, new BooleanField(false)),
            new PropertyDescriptor(decode(""), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFileName(final String fileName) {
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

    public void setRemoteDirectory(final String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        Ftps ftps = createFtps();

        try {
            ftps.connect();

            if (StringTools.isValidString(remoteDirectory)) {
                ftps.setDir(remoteDirectory);
            }

            if (regularExpression) {
                ftps.mdelete(fileName);
                resultMessage = messages[2] + fileName +  messages[0];
                return;
            }

            ftps.deleteFile(fileName);
            resultMessage = messages[3] + fileName +  messages[1];
        } finally {
            ftps.disconnect();
            IOTools.close(ftps.getDebugStream());
        }
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

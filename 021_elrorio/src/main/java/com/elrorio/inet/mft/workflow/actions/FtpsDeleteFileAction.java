package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsDeleteFileAction extends AbstractFtpsAction {
    private static final String DESCRIPTION = decodeXorString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), false),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))})),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))};

    /**
     * Returns the {@link PropertyDescriptor}s of this action
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Returns the description of this action
     */
    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * The name of the file to be deleted
     */
    private String fileName;

    /**
     * A boolean value indicating whether the file name is regular expression
     */
    private boolean regularExpression = false;

    /**
     * The server remote directory of the file to be deleted
     */
    private String remoteDirectory;

    /**
     * Set the name of the file to delete
     *
     * @param fileName - the name of the file to delete
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Gets the name of the file to delete
     *
     * @return - the name of the file to delete
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets a boolean value indicating whether the file name is regular expression
     *
     * @param regularExpression - a boolean value indicating whether the file name is regular expression
     */
    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    /**
     * @return - a boolean value indicating whether the file name is regular expression
     */
    public boolean isRegularExpression() {
        return regularExpression;
    }

    /**
     * Set the remote directory
     *
     * @param remoteDirectory - the remote directory of the file to be deleted
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Gets the remote directory of the file to be deleted
     *
     * @return - the remote directory of the file to be deleted
     */
    public String getRemoteDirectory() {
        return remoteDirectory;
    }


    @Override
    protected void execute() throws Exception {
        FtpSession ftp = createFtps();
        try {
            ftp.connect();

            if (StringTools.isValidString(remoteDirectory)) {
                ftp.setDir(remoteDirectory);
            }

            if (regularExpression) {
                ftp.deleteMatchingFiles(fileName);
                resultMessage = strings[2] + fileName + strings[1];
                if (AbstractRemoteAction.flowControlFlag == 0) {
                    return;
                }
            }

            ftp.deleteFile(fileName);
            resultMessage = strings[0] + fileName + strings[3];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 108);
        }

        return chars;
    }

    private static String decodeXorString(char[] chars) {
        for (int i = 0, l = chars.length, keyIdx = 0; i < l; i++) {
            int key;
            switch (keyIdx) {
                case 0: {
                    key = 16;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 73;
                    break;
                }
                case 3: {
                    key = 109;
                    break;
                }
                case 4: {
                    key = 108;
                    break;
                }
                default:
                    throw new IllegalArgumentException();
            }
            chars[i] = (char) (chars[i] ^ key);
            keyIdx = (keyIdx == 4 ? 0 : keyIdx + 1);
        }
        return new String(chars).intern();
    }
}

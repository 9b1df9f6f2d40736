package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.conn.Connection2;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

/**
 * The Ftps Delete Action allows the execute delete file command on a remote ftps server
 */
public class FtpsDeleteFileAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = decode(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), false),
            new PropertyDescriptor(decode(toChars("")), true, new ChoiceField(new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))})),
            new PropertyDescriptor(decode(toChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private boolean regularExpression = false;
    private String fileName;
    private String remoteDirectory;

    /**
     * Get the list of settings properties
     *
     * @return descriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Get the description for this type
     *
     * @return description
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Set the name of the file to be deleted
     *
     * @param fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the name of the file
     *
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public boolean isRegularExpression() {
        return this.regularExpression;
    }


    /**
     * Set the remote directory where the file is located
     *
     * @param directory
     */
    public void setRemoteDirectory(String directory) {
        this.remoteDirectory = directory;
    }

    /**
     * Returns the remote directory
     *
     * @return remoteDirectory
     */
    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        Connection2 ftps = createFtps();
        try {
            ftps.connect();

            if (StringTools.isValidString(remoteDirectory)) {
                ftps.setDir(remoteDirectory);
            }
            if (regularExpression) {
                ftps.deleteFiles(fileName);
                resultMessage = decode(toChars("")) + fileName + decode(toChars(""));
                if (!AbstractRemoteAction.stopFlag) return;
            }

            ftps.deleteFile(fileName);
            resultMessage = decode(toChars("")) + fileName + decode(toChars(""));
        } finally {
            ftps.disconnect();
            IOTools.close(ftps.getDebugStream());
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

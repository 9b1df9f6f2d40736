package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpConnection;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpDeleteFileAction extends AbstractFtpAction {

    private static final String DESCRIPTION;
    private static final String[] strings;

    static {
        String[] strs = new String[4];

        DESCRIPTION = decodeString(toScrambledChars(""));

        strs[0] = decodeString(toScrambledChars(""));

        strs[1] = decodeString(toScrambledChars(""));

        strs[2] = decodeString(toScrambledChars(""));

        strs[3] = decodeString(toScrambledChars(""));

        strings = strs;
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decodeString(toScrambledChars("")),
                    false, new FileField()),
            LOG_ACTION_DESCRIPTOR};

    private String fileName;

    private String remoteDirectory;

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
        FtpConnection ftp = createFtp();
        try {
            ftp.connect();
            if (StringTools.isValidString(remoteDirectory)) {
                ftp.setDir(remoteDirectory);
            }
            if (regularExpression) {
                ftp.deleteMatchingFiles(fileName);
                resultMessage = strings[1] + fileName + strings[2];
                if (!AbstractRemoteAction.controlFlag) {
                    return;
                }
            }
            ftp.deleteFile(fileName);
            resultMessage = strings[3] + fileName + strings[0];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getLogStream());
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x27);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decodeString(char[] da) {
        int i = 0, len = da.length;
        while (i < len) {
            da[i] = (char) (da[i] ^ ("'*!:'" .charAt(i++ % 5)));
        }
        return new String(da).intern();
    }
}

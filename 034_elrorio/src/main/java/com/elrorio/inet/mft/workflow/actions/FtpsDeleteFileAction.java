package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsDeleteFileAction extends AbstractFtpsAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String fileName;
    private String remoteDirectory;
    private boolean regularExpression;
    private static final String[] encodedStrings;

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
        FtpSession ftp = createFtps();
        try {
            ftp.connect();
            if (StringTools.isValidString(remoteDirectory))
                ftp.changeDirectory(remoteDirectory);
            if (regularExpression) {
                ftp.deleteByRegex(fileName);
                resultMessage = (new StringBuilder()).append(encodedStrings[1]).append(fileName).append(encodedStrings[0]).toString();
                if (AbstractRemoteAction.exitFlag == 0) {
                    return;
                }
            }
            ftp.deleteFile(fileName);
            resultMessage = (new StringBuilder()).append(encodedStrings[3]).append(fileName).append(encodedStrings[2]).toString();
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getSocket());
        }
    }

    public FtpsDeleteFileAction() {
        regularExpression = false;
    }

    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String as[] = new String[4];
        DESCRIPTION = unscramble(scramble(""));
        as[0] = unscramble(scramble(""));
        as[1] = unscramble(scramble(""));
        as[2] = unscramble(scramble(""));
        as[3] = unscramble(scramble(""));
        encodedStrings = as;
        DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), true, new PasswordField()), new PropertyDescriptor(unscramble(scramble("")), true, new BooleanField(true)), new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), false), new PropertyDescriptor(unscramble(scramble("")), true, new ChoiceField(new String[] {
                unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble(""))
        })), new PropertyDescriptor(unscramble(scramble("")), true, new BooleanField(false)), new PropertyDescriptor(unscramble(scramble("")), false, new FileField()), LOG_ACTION_DESCRIPTOR});
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftpclient.SftpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpDeleteFileAction extends AbstractSshAction {

    private static final String DESCRIPTION = decodeString(toScrambledChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS;
    private boolean regularExpression = false;
    private String fileName;
    private String remoteDirectory;

    static {
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new PasswordField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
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

    public void setRegularExpression(boolean b) {
        regularExpression = b;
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
        SftpClient sftp = createSftp();
        try {
            sftp.connect();

            if(StringTools.isValidString(remoteDirectory)) {
                sftp.setDirectory(remoteDirectory);  
            }
            if (regularExpression) {
                sftp.deleteFiles(fileName);
                resultMessage = decodedStrings[3] + fileName + decodedStrings[2];
                if (!AbstractRemoteAction.stopFlag) return;
            }

            sftp.deleteFile(fileName);
            resultMessage = decodedStrings[0] + fileName + decodedStrings[1];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getConnection());
        }
    }
    private static final String[] decodedStrings = {
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars(""))
    };
    // Decoding of the scrambled string constants
    private static char[] toScrambledChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x0017;
        return cs;
    }
    private static String decodeString(char[] cs) {
        for (int i = 0, max = cs.length; i < max; i++) {
            cs[i] ^= switchVal(i);
        }
        return new String(cs).intern();
    }
    private static int switchVal(int i) {
        switch (i % 5) {
        case 0: return 0x0030;
        case 1: return 0x005b;
        case 2: return 0x0027;
        case 3: return 0x0030;
        default: return 0x0017;
        }
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpDeleteFileAction extends AbstractFtpAction {

    private static final String DESCRIPTION = decodeXorString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true,
                               new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true,
                               new PasswordField()),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               false),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true,
                               new BooleanField(false)),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               false,
                               new FileField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String fileName;
    private boolean regularExpression;
    private String remoteDirectory;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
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
        FtpClient ftpClient = createFtp();
        try {
            ftpClient.connect();

            if (StringTools.isValidString(remoteDirectory)) {
                ftpClient.setDir(remoteDirectory);
            }

            if (regularExpression) {
                ftpClient.deleteFilesMatching(fileName);

                resultMessage = encodedStrings[0] + fileName +
                                encodedStrings[2];
                return;
            }

            ftpClient.deleteFile(fileName);
            resultMessage = encodedStrings[3] + fileName +
                            encodedStrings[1];
        } finally {
            ftpClient.disconnect();
            IOTools.close(ftpClient.getDebugStream());
        }
    }

    // Single-character strings get an extra xor before decoding.
    private static char[] toXorChars(String v) {
        char[] ca = v.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= '(';
        }
        return ca;
    }

    private static String decodeXorString(char[] ca) {
        for (int i = 0, cal = ca.length; i < cal; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: {
                    xor = 66;
                    break;
                }
                case 1: {
                    xor = 100;
                    break;
                }
                case 2: {
                    xor = 64;
                    break;
                }
                case 3: {
                    xor = 6;
                    break;
                }
                default: {
                    xor = 40;
                    break;
                }
            }
            ca[i] ^= xor;
        }
        return new String(ca).intern();
    }

    private static final String encodedStrings[] = new String[4];

    static {
        encodedStrings[0] =
            decodeXorString(
                toXorChars(
                    ""));
        encodedStrings[1] =
            decodeXorString(
                toXorChars(
                    ""));
        encodedStrings[2] =
            decodeXorString(
                toXorChars(
                    ""));
        encodedStrings[3] =
            decodeXorString(
                toXorChars(
                    ""));
    }
}

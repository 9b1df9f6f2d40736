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

    private static final String[] das;

    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), false),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(false)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()),
        LOG_ACTION_DESCRIPTOR
    };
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
        FtpClient ftpClient = createFtp();

        try {
            ftpClient.connect();

            if (StringTools.isValidString(remoteDirectory)) {
                ftpClient.setDir(remoteDirectory);
            }

            if (regularExpression) {
                ftpClient.deleteMatchingFiles(fileName);
                resultMessage = das[0]
                    + fileName
                    + das[3];

                if (AbstractRemoteAction.earlyExitFlag == 0) {
                    return;
                }
            }

            ftpClient.deleteFile(fileName);
            resultMessage = das[2]
                + fileName
                + das[1];
        } finally {
            ftpClient.disconnect();
            IOTools.close(ftpClient.getLogStream());
        }
    }

    static {
        das = new String[4];
        das[0] = xorToString(toCharBuffer(""));
        das[1] = xorToString(toCharBuffer(""));
        das[2] = xorToString(toCharBuffer(""));
        das[3] = xorToString(toCharBuffer(""));
    }

    private static char[] toCharBuffer(String xaS) {//xoredAsciiString
        char[] xS = xaS.toCharArray();//xoredString

        if (xS.length < 2) {
            xS[0] ^= 0x3c;
        }

        return xS;
    }

    private static String xorToString(char[] xS) {
        int l = xS.length;

        for (int count = 0; count < l; count++) {
            switch (count % 5) {
                case 0:
                    xS[count] = (char) (xS[count] ^ 0x2D);
                    break;
                case 1:
                    xS[count] = (char) (xS[count] ^ 0x67);
                    break;
                case 2:
                    xS[count] = (char) (xS[count] ^ 0x2);
                    break;
                case 3:
                    xS[count] = (char) (xS[count] ^ 0x63);
                    break;
                default:
                    xS[count] = (char) (xS[count] ^ 0x3c);
            }
        }

        return new String(xS).intern();
    }
}

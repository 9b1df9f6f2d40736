package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpDirDownloadAction extends AbstractFtpAction {

    private static final String[] das;

    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))})),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(false)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()),
        LOG_ACTION_DESCRIPTOR
    };
    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient ftpClient = createFtp();

        for (int retryCounter = 0; retryCounter <= retryLimit; retryCounter++) {
            try {
                ftpClient.connect();

        break;
            } catch (Exception ex) {
                if (retryCounter >= retryLimit) {
                    ftpClient.disconnect();
                    throw ex;
                }

                Thread.sleep(retryInterval * 1000);

                if (AbstractRemoteAction.earlyExitFlag == 0) {
                    continue;
                }
        break;
            }
        }

        try {
            initTransferMode(ftpClient);
            File localDestinationDirectory = new File(localDirectory);
            ftpClient.setLocalDir(localDestinationDirectory);

            ftpClient.downloadDir(remoteDirectory, retryLimit, retryInterval, performChecksum);

            resultMessage = das[0]
                + remoteDirectory
                + das[1];
        } finally {
            ftpClient.disconnect();
            IOTools.close(ftpClient.getLogStream());
        }
    }

    static {
        das = new String[2];
        das[0] = xorToString(toCharBuffer(""));
        das[1] = xorToString(toCharBuffer(""));
    }

    private static char[] toCharBuffer(String xaS) {//xoredAsciiString
        char[] xS = xaS.toCharArray();//xoredString

        if (xS.length < 2) {
            xS[0] ^= 0x57;
        }

        return xS;
    }

    private static String xorToString(char[] xS) {
        int l = xS.length;

        for (int count = 0; count < l; count++) {
            switch (count % 5) {
                case 0:
                    xS[count] = (char) (xS[count] ^ 0x25);
                    break;
                case 1:
                    xS[count] = (char) (xS[count] ^ 0x71);
                    break;
                case 2:
                    xS[count] = (char) (xS[count] ^ 0x35);
                    break;
                case 3:
                    xS[count] = (char) (xS[count] ^ 0x24);
                    break;
                default:
                    xS[count] = (char) (xS[count] ^ 0x57);
            }
        }

        return new String(xS).intern();
    }
}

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

public class FtpDirUploadAction extends AbstractFtpAction {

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
                               true,
                               new DirectoryField()),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               false,
                               new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")) })),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true,
                               new BooleanField(false)),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true,
                               ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               false,
                               new FileField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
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
        try {
            ftpClient.connect();
            ftpClient.setDir(remoteDirectory);

            setTransferMode(ftpClient);

            ftpClient.uploadDir(new File(localDirectory), retryLimit 
                , performChecksum);

            resultMessage = encodedStrings[1] + localDirectory +
                            encodedStrings[0];
        } finally {
            ftpClient.disconnect();
            IOTools.close(ftpClient.getDebugStream());
        }
    }

    // Single-character strings get an extra xor before decoding.
    private static char[] toXorChars(String v) {
        char[] ca = v.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 'd';
        }
        return ca;
    }

    private static String decodeXorString(char[] ca) {
        for (int i = 0, cal = ca.length; i < cal; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: {
                    xor = 24;
                    break;
                }
                case 1: {
                    xor = 88;
                    break;
                }
                case 2: {
                    xor = 38;
                    break;
                }
                case 3: {
                    xor = 113;
                    break;
                }
                default: {
                    xor = 100;
                    break;
                }
            }
            ca[i] ^= xor;
        }
        return new String(ca).intern();
    }

    private static final String encodedStrings[] = new String[2];

    static {
        encodedStrings[0] =
            decodeXorString(
                toXorChars(
                    ""));
        encodedStrings[1] =
            decodeXorString(
                toXorChars(
                    ""));
    }
}

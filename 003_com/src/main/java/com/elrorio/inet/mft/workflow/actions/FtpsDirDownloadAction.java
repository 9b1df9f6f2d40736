package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Connection2;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsDirDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = toString(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), true, new PasswordField()),
        new PropertyDescriptor(toString(toChars("")), true, new BooleanField(true)),
        new PropertyDescriptor(toString(toChars("")), true, new DirectoryField()),
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), true, new ChoiceField(
            new String[]{toString(toChars("")), toString(toChars("")), toString(toChars(""))})),
        new PropertyDescriptor(toString(toChars("")), false, new ChoiceField(
            new String[]{toString(toChars("")), toString(toChars("")), toString(toChars(""))})),
        new PropertyDescriptor(toString(toChars("")), true, new BooleanField(false)),
        new PropertyDescriptor(toString(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(toString(toChars("")), true, new IntegerField(60)),
        new PropertyDescriptor(toString(toChars("")), false, new FileField()),
        LOG_ACTION_DESCRIPTOR};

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

    public void setLocalDirectory(String aLocalDirectory) {
        localDirectory = aLocalDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setPerformChecksum(boolean aPerformChecksum) {
        performChecksum = aPerformChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRemoteDirectory(String aRemoteDirectory) {
        remoteDirectory = aRemoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int aRetryLimit) {
        retryLimit = aRetryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        Connection2 ftps = createFtps();
        ftps.setLocalDirectory(new File(localDirectory));

        // Open connection.
        int retry = 0;

        while (true) {
            if (retry > retryLimit)
                break;

            try {
                ftps.connect();
            } catch (Exception x) {
                // Connection not established.
                // Check whether this is the last retry.
                if (retry >= retryLimit) {
                    ftps.disconnect();

                    // Re-throw exception.
                    throw x;
                }

                // Make retry interval.
                Thread.sleep(retryInterval * 1000);
                retry++;
                if (AbstractRemoteAction.shortCircuitLoops) break;
                continue;
            }

            break;
        }
        // Download files.
        try {
            ftps.downloadDirectory(remoteDirectory, retryLimit, retryInterval, performChecksum);
            resultMessage = DESCRIPTION_MESSAGES[1] + remoteDirectory + DESCRIPTION_MESSAGES[0];

        } finally {
            ftps.disconnect();
            IOTools.close(ftps.getCloseable());
        }
    }

    private static final String[] DESCRIPTION_MESSAGES = new String[]{
        toString(toChars("")),
        toString(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Decodes the chars with a repeating five-value XOR key.
    private static String toString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

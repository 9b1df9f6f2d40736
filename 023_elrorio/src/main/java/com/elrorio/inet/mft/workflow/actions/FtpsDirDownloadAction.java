package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.conn.Connection2;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

/**
 * <p>
 * FtpsDirDownloadAction recursively downloads a directory of files from secure
 * FTP server.
 * </p>
 */
public class FtpsDirDownloadAction extends AbstractFtpsAction {
    private static final String DESCRIPTION = decodeString(toScrambledChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR};

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    private static final String[] strings = {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
    };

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
        Connection2 conn = createFtps();

        conn.setLocalDir(new File(localDirectory));

        for (int i = 0; i <= retryLimit; i++) {
            try {
                conn.connect();
                break;
            } catch (Exception e) {
                if (i == retryLimit) {
                    conn.disconnect();
                    throw e;
                }
                Thread.sleep(retryInterval * 1000);
                if (stopFlag)
                    break;
            }
        }

        try {
            conn.downloadDir(remoteDirectory, retryLimit, retryInterval, performChecksum);
            resultMessage = strings[0] + remoteDirectory
                    + strings[1];
        } finally {
            conn.disconnect();
            IOTools.close(conn.getStream());
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 81);
        return chars;
    }

    private static String decodeString(char[] string) {
        for (int i = 0, sl = string.length; i < sl; i++) {
            char ch = string[i];
            int e;
            switch (i % 5) {
                case 3:
                    e = 102;
                    break;
                case 1:
                    e = 74;
                    break;
                case 0:
                    e = 18;
                    break;
                case 2:
                    e = 65;
                    break;
                default:
                    e = 81;
                    break;
            }
            string[i] = (char) (ch ^ e);
        }
        return new String(string).intern();
    }

}

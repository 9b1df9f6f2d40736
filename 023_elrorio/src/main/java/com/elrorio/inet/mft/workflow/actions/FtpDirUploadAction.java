package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpConnection;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpDirUploadAction extends AbstractFtpAction {

    private static final String DESCRIPTION;
    private static final String[] strings;

    static {
        String[] strs = new String[2];

        DESCRIPTION = decodeString(toScrambledChars(""));

        strs[0] = decodeString(toScrambledChars(""));

        strs[1] = decodeString(toScrambledChars(""));

        strings = strs;
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(decodeString(toScrambledChars("")),
                    false, new FileField()),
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
        boolean flag = AbstractRemoteAction.controlFlag;
        FtpConnection ftp = createFtp();
        int retry = 0;
        while (retry <= retryLimit) {
            try {
                ftp.connect();
                break;
            } catch (Exception e) {
                if (retry < retryLimit) {
                    Thread.sleep(retryInterval * 1000);
                    retry++;
                    if (!flag) continue;
                } else {
                    ftp.disconnect();
                    throw e;
                }
            }
            break;
        }
        try {
            ftp.setDir(remoteDirectory);
            initTransferMode(ftp);
            ftp.uploadDir(new File(localDirectory), retryLimit, retryInterval, performChecksum, null);
            resultMessage = strings[1] + localDirectory + strings[0];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getLogStream());
        }
        if (AbstractEvent.controlState != 0) {
            AbstractRemoteAction.controlFlag = !flag;
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x75);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decodeString(char[] da) {
        int i = 0, len = da.length;
        while (i < len) {
            da[i] = (char) (da[i] ^ ("\u0012%\u0015\u0004u" .charAt(i++ % 5)));
        }
        return new String(da).intern();
    }
}

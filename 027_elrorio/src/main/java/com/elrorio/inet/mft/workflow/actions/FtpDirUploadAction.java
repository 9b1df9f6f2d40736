package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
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

    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new ChoiceField(
                new String[] {
                        xorDecode(toXorChars("")),
                        xorDecode(toXorChars("")),
                        xorDecode(toXorChars(""))
                })),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    private String remoteDirectory;
    private String localDirectory;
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
        Ftp ftp = createFtp();
        // Connect, retrying up to retryLimit times with retryInterval seconds between attempts
        for (int attempt = 0; attempt <= retryLimit; attempt++) {
            try {
                ftp.connect();
                break;
            } catch (Exception e) {
                if (attempt >= retryLimit) {
                    ftp.disconnect();
                    throw e;
                }
                Thread.sleep(retryInterval * 1000);
                if (AbstractRemoteAction.controlFlag != 0) {
                    break;
                }
            }
        }

        try {
            ftp.setDir(remoteDirectory);
            initTransferMode(ftp);
            ftp.uploadDir(new File(localDirectory), retryLimit, retryInterval, performChecksum, null);
            resultMessage = strings[0] + localDirectory + strings[1];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= i % 5 == 0 ? 0x4f : i % 5 == 1 ? 0x3d : i % 5 == 2 ? 0x10 : i % 5 == 3 ? 0x62 : 0x69;
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}

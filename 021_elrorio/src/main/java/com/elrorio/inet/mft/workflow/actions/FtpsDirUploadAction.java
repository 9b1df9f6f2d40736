package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsDirUploadAction extends AbstractFtpsAction {
    private static final String DESCRIPTION;

    static {
        String[] strArr = new String[2];
        DESCRIPTION = decodeXorString(toXorChars(""));
        strArr[0] = decodeXorString(toXorChars(""));
        strArr[1] = decodeXorString(toXorChars(""));
        lookupStrings = strArr;
        PropertyDescriptor[] propertyDescriptorArr = new PropertyDescriptor[12];
        propertyDescriptorArr[0] = new PropertyDescriptor(decodeXorString(toXorChars("")), true);
        propertyDescriptorArr[1] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1));
        propertyDescriptorArr[2] = new PropertyDescriptor(decodeXorString(toXorChars("")), true);
        propertyDescriptorArr[3] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField());
        propertyDescriptorArr[4] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new DirectoryField());
        propertyDescriptorArr[5] = new PropertyDescriptor(decodeXorString(toXorChars("")), true);
        propertyDescriptorArr[6] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))}));
        propertyDescriptorArr[7] = new PropertyDescriptor(decodeXorString(toXorChars("")), false, new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))}));
        propertyDescriptorArr[8] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, new BooleanField(false));
        propertyDescriptorArr[9] = new PropertyDescriptor(decodeXorString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9));
        propertyDescriptorArr[10] = new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField());
        propertyDescriptorArr[11] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = propertyDescriptorArr;
    }
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;
    private static final String[] lookupStrings;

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
        return this.localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return this.performChecksum;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpSession createFtps = createFtps();
        try {
            createFtps.connect();
            createFtps.changeRemoteDirectory(this.remoteDirectory);
            createFtps.uploadDirectory(new File(this.localDirectory), this.retryLimit, this.performChecksum);
            this.resultMessage = lookupStrings[0] + this.localDirectory + lookupStrings[1];
        } finally {
            createFtps.disconnect();
            IOTools.close(createFtps.getConnection());
        }
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'm';
        }
        return charArray;
    }

    // Reverses the XOR masking applied to the class's string constants.
    private static String decodeXorString(char[] chars) {
        int length;
        for (int i = 0; (length = chars.length) > i; i++) {
            char[] buffer = chars;
            int index = i;
            char c = buffer[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 'm';
                    break;
            }
            buffer[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}

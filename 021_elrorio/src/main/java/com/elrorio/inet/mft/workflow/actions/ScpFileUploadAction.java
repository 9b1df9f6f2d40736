package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.transfer.ScpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class ScpFileUploadAction extends AbstractScpAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;
    static {

        PropertyDescriptor[] props = new PropertyDescriptor[] {
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            new PropertyDescriptor(decode(toChars("")), false, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), true, new FileField()),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
        };

        DESCRIPTORS = props;
    }
    private String localFile;
    private String remoteDirectory;
    private int retryLimit;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        ScpSession scp = createScp();

        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    scp.connect();
                    File fileToUpload = new File(localFile);
                    scp.setLocalDirectory(fileToUpload.getParentFile());
                    scp.uploadLocalTo(remoteDirectory, fileToUpload.getName());
                    resultMessage = strings[1] + localFile + strings[0];
                    return;
                } catch(Exception e) {
                    if (retryLimit == i) {
                        throw e;
                    }
                } finally {
                    scp.disconnect();
                }
                if (AbstractRemoteAction.flowControlFlag != 0) {
                    break;
                }
            }
        } finally {
            IOTools.close(scp.getLogStream());
        }
    }

    // Single-character constants carry an extra mask that is removed first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // Removes the rotating XOR mask from an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        DESCRIPTION = decode(toChars(""));
        strings = new String[]{decode(toChars("")), decode(toChars(""))};
    }
}

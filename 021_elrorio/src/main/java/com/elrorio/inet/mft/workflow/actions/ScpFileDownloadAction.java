package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.transfer.ScpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class ScpFileDownloadAction extends AbstractScpAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String remoteFile;
    private int retryLimit;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[2];
        DESCRIPTION = decode(unmask(""));
        messages[0] = decode(unmask(""));
        messages[1] = decode(unmask(""));
        MESSAGES = messages;
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decode(unmask("")), true), new PropertyDescriptor(decode(unmask("")), true, new IntegerField(22, 1, 65535, 1)), new PropertyDescriptor(decode(unmask("")), true), new PropertyDescriptor(decode(unmask("")), true, new PasswordField()), new PropertyDescriptor(decode(unmask("")), false, new FileField()), new PropertyDescriptor(decode(unmask("")), false, new PasswordField()), new PropertyDescriptor(decode(unmask("")), true, new DirectoryField()), new PropertyDescriptor(decode(unmask("")), true), new PropertyDescriptor(decode(unmask("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(decode(unmask("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalDirectory() {
        return this.localDirectory;
    }

    public void setLocalDirectory(String aLocalDirectory) {
        this.localDirectory = aLocalDirectory;
    }

    public String getRemoteFile() {
        return this.remoteFile;
    }

    public void setRemoteFile(String aRemoteFile) {
        this.remoteFile = aRemoteFile;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public void setRetryLimit(int aRetryLimit) {
        this.retryLimit = aRetryLimit;
    }

    @Override
    protected void execute() throws Exception {
        ScpSession session = createScp();
        try {
            int retryCount = 0;
            while (retryCount <= this.retryLimit) {
                try {
                    session.connect();
                    session.setLocalDirectory(new File(this.localDirectory));
                    File localFile = session.download(getRemoteDirectory(), getRemoteFileName());
                    this.resultMessage = MESSAGES[0] + localFile.getAbsolutePath() + MESSAGES[1];
                    return;
                } catch (Exception e) {
                    retryCount++;
                    if (retryCount > this.retryLimit) {
                        throw e;
                    }
                } finally {
                    session.disconnect();
                }
                if (AbstractRemoteAction.flowControlFlag != 0) {
                    break;
                }
            }
        } finally {
            IOTools.close(session.getChannel());
        }
    }

    private String getRemoteDirectory() {
        if (this.remoteFile.indexOf("") != -1) {
            return this.remoteFile.substring(0, this.remoteFile.lastIndexOf(""));
        }
        return "";
    }

    private String getRemoteFileName() {
        if (this.remoteFile.indexOf("") != -1) {
            return this.remoteFile.substring(this.remoteFile.lastIndexOf(""), this.remoteFile.length());
        }
        return this.remoteFile;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Restores a masked string constant using a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.ScpClient;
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

    private String localFile;
    private String remoteDirectory;
    private int retryLimit;

    private static final String[] messages;

    static {
        String[] strings = new String[2];
        DESCRIPTION = fromXorChars(toXorChars(""));
        strings[0] = fromXorChars(toXorChars(""));
        strings[1] = fromXorChars(toXorChars(""));
        messages = strings;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(fromXorChars(toXorChars("")), true),
                new PropertyDescriptor(fromXorChars(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(fromXorChars(toXorChars("")), true),
                new PropertyDescriptor(fromXorChars(toXorChars("")), true, new PasswordField()),
                new PropertyDescriptor(fromXorChars(toXorChars("")), false, new FileField()),
                new PropertyDescriptor(fromXorChars(toXorChars("")), false, new PasswordField()),
                new PropertyDescriptor(fromXorChars(toXorChars("")), true, new FileField()),
                new PropertyDescriptor(fromXorChars(toXorChars("")), true),
                new PropertyDescriptor(fromXorChars(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(fromXorChars(toXorChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(fromXorChars(toXorChars("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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
        ScpClient scpClient = createScp();
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    scpClient.connect();
                    File file = new File(localFile);
                    scpClient.setLocalDirectory(file.getParentFile());
                    scpClient.upload(remoteDirectory, file.getName());
                    fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
                    resultMessage = messages[1] + localFile + messages[0];
                    return;
                } catch (Exception e) {
                    if (i >= retryLimit) {
                        throw e;
                    }
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException e1) {
                        // let it go
                    }
                } finally {
                    scpClient.disconnect();
                }
                if (AbstractRemoteAction.shortCircuitLoops) {
                    break;
                }
            }
        } finally {
            IOTools.close(scpClient.getLogStream());
        }
    }

    private static char[] toXorChars(String messages) {
        char[] chars = messages.toCharArray();
        if (chars.length < 2) chars[0] ^= (int) '\063';
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        char[] cs = chars;
        int j = cs.length;
        for (int k = 0; k < j; k++) {
            int x;
            switch (k % 5) {
                case 0:
                    x = 80;
                    break;
                case 1:
                    x = 122;
                    break;
                case 2:
                    x = 37;
                    break;
                case 3:
                    x = 103;
                    break;
                default:
                    x = '\063';
                    break;
            }
            cs[k] ^= x;
        }
        return new String(chars).intern();
    }
}

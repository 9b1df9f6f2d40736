package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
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

    private static final String[] strings;

    public ScpFileUploadAction() {
        super(strings[0]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() { return DESCRIPTORS; }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalFile() { return localFile; }
    public void setLocalFile(String localFile) { this.localFile = localFile; }

    public String getRemoteDirectory() { return remoteDirectory; }
    public void setRemoteDirectory(String remoteDirectory) { this.remoteDirectory = remoteDirectory; }

    public int getRetryLimit() { return retryLimit; }
    public void setRetryLimit(int retryLimit) { this.retryLimit = retryLimit; }

    protected void execute() throws Exception {
        Scp scp = createScp();
        try {
            for(int i = 0; i <= retryLimit; i++) {
                try {
                    scp.connect();
                    File file = new File(localFile);
                    scp.setLocalDir(file.getParentFile());
                    scp.upload(remoteDirectory, file.getName());
                    fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
                    resultMessage = strings[1] + localFile + strings[2];
                    break;
                } catch(Exception e) {
                    if(i < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch(InterruptedException ie) {}
                    } else {
                        throw e;
                    }
                } finally {
                    scp.disconnect();
                }
                if(AbstractRemoteAction.earlyExit)
                {
                    break;
                }
            }
        } finally {
            IOTools.close(scp.getDebugStream());
        }
    }

    static {
        String[] decoded = new String[3];

        String s = "";
        DESCRIPTION = xorToString(toXorChars(s));

        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        decoded[2] = xorToString(toXorChars(""));
        strings = decoded;

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\063';
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (char) ("\f\036uu3".charAt(i % 5));
        return new String(chars).intern();
    }
}

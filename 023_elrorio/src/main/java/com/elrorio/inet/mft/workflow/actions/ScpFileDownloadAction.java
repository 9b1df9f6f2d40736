package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.ScpClient;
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
    private static final String[] strings;

    static {
        DESCRIPTION = prepare(decode(""));
        strings = new String[]{
                prepare(decode("")),
                prepare(decode(""))
        };
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]
    {
        new PropertyDescriptor(prepare(decode("")), true),
        new PropertyDescriptor(prepare(decode("")), true, new IntegerField(22, 1, 65535, 1)),
        new PropertyDescriptor(prepare(decode("")), true),
        new PropertyDescriptor(prepare(decode("")), true, new PasswordField()),
        new PropertyDescriptor(prepare(decode("")), false, new FileField()),
        new PropertyDescriptor(prepare(decode("")), false, new PasswordField()),
        new PropertyDescriptor(prepare(decode("")), true, new DirectoryField()),
        new PropertyDescriptor(prepare(decode("")), true),
        new PropertyDescriptor(prepare(decode("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(prepare(decode("")), true, new IntegerField(60)),
        new PropertyDescriptor(prepare(decode("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
    };
    private String remoteFile;
    private String localDirectory;
    private int retryLimit;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        ScpClient scp = createScp();
        try {
            int i = 0;
            while (i <= retryLimit) {
                try {
                    scp.connect();
                    scp.setLocalDirectory(new File(localDirectory));
                    File file = scp.download(getRemoteDirectory(), getRemoteFileName());
                    fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
                    resultMessage = strings[1] + file.getAbsolutePath() + strings[0];
                    return;
                } catch (Exception e) {
                    if (i < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException e1) {
                            //Nothing to do
                        }
                    } else {
                        throw e;
                    }
                } finally {
                    scp.disconnect();
                }
                i++;
                if (AbstractRemoteAction.stopFlag) {
                    return;
                }
            }
        } finally {
            IOTools.close(scp.getConnection());
        }
    }

    private String getRemoteDirectory() {
        if (remoteFile.indexOf("") != -1) {
            return remoteFile.substring(0, remoteFile.lastIndexOf(""));
        }
        return "";
    }

    private String getRemoteFileName() {
        if (remoteFile.indexOf("") != -1) {
            return remoteFile.substring(remoteFile.lastIndexOf(""), remoteFile.length());
        }
        return remoteFile;
    }

    // Decodes obfuscated string literals (first step).
    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Decodes obfuscated string literals (second step).
    private static String prepare(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

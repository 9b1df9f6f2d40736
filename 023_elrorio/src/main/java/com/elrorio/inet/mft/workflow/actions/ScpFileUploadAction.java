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
        new PropertyDescriptor(prepare(decode("")), true, new FileField()),
        new PropertyDescriptor(prepare(decode("")), true),
        new PropertyDescriptor(prepare(decode("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(prepare(decode("")), true, new IntegerField(60)),
        new PropertyDescriptor(prepare(decode("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
    };
    private String localFile;
    private String remoteDirectory;
    private int retryLimit;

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
        ScpClient scp = createScp();
        try {
            int i = 0;
            while (i <= retryLimit) {
                try {
                    scp.connect();
                    File localFile = new File(this.localFile);
                    scp.setLocalDirectory(localFile.getParentFile());
                    scp.upload(remoteDirectory, localFile.getName());
                    fireExternalFileUploaded(localFile.getAbsolutePath(), localFile.getName(), localFile.length());
                    resultMessage = strings[0] + this.localFile + strings[1];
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

    // Decodes obfuscated string literals (first step).
    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Decodes obfuscated string literals (second step).
    private static String prepare(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

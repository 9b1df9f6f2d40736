package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpDirDownloadAction extends AbstractSshAction {
    private static final String DESCRIPTION;
    private static final String  fields[];
    private static final PropertyDescriptor DESCRIPTORS[];
    private String localDirectory;
    private String remoteDirectory;
    private int retryLimit;

    public SftpDirDownloadAction() {
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String s) {
        localDirectory = s;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setRemoteDirectory(String s) {
        remoteDirectory = s;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int i) {
        retryLimit = i;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient ftpclient = createSftp();
        for(int attempt = 0; attempt <= retryLimit; attempt++) {
            try {
                ftpclient.connect();
                break;
            } catch(Exception exception1) {
                if(attempt >= retryLimit) {
                    ftpclient.disconnect();
                    throw exception1;
                }
                Thread.sleep(retryInterval * 1000);
                if(AbstractRemoteAction.shortCircuitLoops)
                    break;
            }
        }

        try {
            initTransferMode(ftpclient);
            ftpclient.setLocalDirectory(new File(localDirectory));
            ftpclient.uploadFileWithRetries(remoteDirectory, retryLimit, retryInterval);
            resultMessage = fields[1] + remoteDirectory + fields[0];
        } finally {
            ftpclient.disconnect();
            IOTools.close(ftpclient.getLogStream());
        }
    }

    static  {
        DESCRIPTION = decode(prepare(""));
        fields = new String[2];
        fields[0] = decode(prepare(""));
        fields[1] = decode(prepare(""));
        DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(decode(prepare("")), true), new PropertyDescriptor(decode(prepare("")), true, new IntegerField(22, 1, 65535, 1)), new PropertyDescriptor(decode(prepare("")), true), new PropertyDescriptor(decode(prepare("")), false, new PasswordField()), new PropertyDescriptor(decode(prepare("")), false, new FileField()), new PropertyDescriptor(decode(prepare("")), false, new PasswordField()), new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()), new PropertyDescriptor(decode(prepare("")), true), new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String [] {
                decode(prepare("")), decode(prepare("")), decode(prepare(""))
            })), new PropertyDescriptor(decode(prepare("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(decode(prepare("")), true, new IntegerField(60)), new PropertyDescriptor(decode(prepare("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
        });
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x1b;
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.inet.ftp3.RemoteTransferException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpFileDownloadAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final String  fields[];
    private static final PropertyDescriptor DESCRIPTORS[];
    private String                          remoteFile;
    private String                          localFile;
    private int                             retryLimit;

    public SftpFileDownloadAction() {
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String s) {
        remoteFile = s;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String s) {
        localFile = s;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int i) {
        retryLimit = i;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient ftpclient = createSftp();
        try {
            File file = new File(localFile);
            for(int attempt = 0; attempt <= retryLimit; attempt++) {
                try {
                    ftpclient.connect();
                    initTransferMode(ftpclient);
                    ftpclient.setLocalDirectory(file.getParentFile());
                    downloadFile(ftpclient, file, attempt);
                    resultMessage = fields[0] + remoteFile + fields[1];
                    return;
                } catch(Exception exception2) {
                    if(attempt >= retryLimit)
                        throw exception2;
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch(InterruptedException interruptedexception) {
                    }
                    if(AbstractRemoteAction.shortCircuitLoops)
                        return;
                } finally {
                    ftpclient.disconnect();
                }
            }

        } finally {
            IOTools.close(ftpclient.getLogStream());
        }
    }

    private void downloadFile(FtpClient ftpclient, File file, int attempt) throws RemoteTransferException {
        if(attempt > 0)
            try {
                ftpclient.resumeDownload(remoteFile, file.length());
            } catch(Exception exception) {
                ftpclient.downloadFile(file.getName(), remoteFile);
            }
        else
            ftpclient.downloadFile(file.getName(), remoteFile);
        fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    static  {
        DESCRIPTION = decode(prepare(""));
        fields = new String[2];
        fields[0] = decode(prepare(""));
        fields[1] = decode(prepare(""));
        DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(decode(prepare("")), true), new PropertyDescriptor(decode(prepare("")), true, new IntegerField(22, 1, 65535, 1)), new PropertyDescriptor(decode(prepare("")), true), new PropertyDescriptor(decode(prepare("")), false, new PasswordField()), new PropertyDescriptor(decode(prepare("")), false, new FileField()), new PropertyDescriptor(decode(prepare("")), false, new PasswordField()), new PropertyDescriptor(decode(prepare("")), true), new PropertyDescriptor(decode(prepare("")), true, new FileField()), new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String [] {
                decode(prepare("")), decode(prepare("")), decode(prepare(""))
            })), new PropertyDescriptor(decode(prepare("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(decode(prepare("")), true, new IntegerField(60)), new PropertyDescriptor(decode(prepare("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
        });
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xb;
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

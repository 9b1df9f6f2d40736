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

    private static final String DESCRIPTION = decode(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(decode(toChars("")), true),
        new PropertyDescriptor(decode(toChars("")), true, new IntegerField(22, 1, 65535, 1)),
        new PropertyDescriptor(decode(toChars("")), true),
        new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
        new PropertyDescriptor(decode(toChars("")), false, new FileField()),
        new PropertyDescriptor(decode(toChars("")), false, new PasswordField()),
        new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
        new PropertyDescriptor(decode(toChars("")), true),
        new PropertyDescriptor(decode(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(decode(toChars("")), true, new IntegerField(60)),
        new PropertyDescriptor(decode(toChars("")), false, new FileField()),
        LOG_ACTION_DESCRIPTOR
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
            for (int count = 0; count <= retryLimit; ++count) {
                try {
                    scp.connect();
                    scp.setLocalDirectory(new File(localDirectory));
                    File file = scp.download(getRemoteDirectory(), getRemoteFileName());
                    fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
                    resultMessage = strings[0] + file.getAbsolutePath() + strings[1];
                    break;
                }
                catch (Exception e) {
                    if (count < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException e1) {}
                    }
                    else {
                        throw e;
                    }
                }
                finally {
                    scp.disconnect();
                }
            }
        }
        finally {
            IOTools.close(scp.getSession());
        }
    }

    private String getRemoteDirectory() {
        if (remoteFile.indexOf("") != -1) {
            return remoteFile.substring(0, remoteFile.lastIndexOf(""));
        }
        else {
            return "";
        }
    }

    private String getRemoteFileName() {
        if (remoteFile.indexOf("") != -1) {
            return remoteFile.substring(remoteFile.lastIndexOf(""), remoteFile.length());
        }
        else {
            return remoteFile;
        }
    }

    private static char[] toChars(String value){
        char[] chars=value.toCharArray();
        if(chars.length<2){
            chars[0]^='?';
        }
        return chars;
    }

    private static String decode(char[] chars){
        int length,i=0;
        for(length=chars.length;length>i;i++){
            char c=chars[i];
            int key;
            switch (i%5){
                case 0: key=22;break;
                case 1: key=39;break;
                case 2: key=108;break;
                case 3: key=49;break;
                default: key='?';break;
            }
            chars[i]=(char)(c^key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[] {
        /* 0 */ decode(toChars("")),
        /* 1 */ decode(toChars("")),
    };

}

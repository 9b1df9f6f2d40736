package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.remote.ErrorResult;
import com.elrorio.inet.remote.RemoteFileClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpFileUploadAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localFile;
    private String remoteDirectory;
    private int retryLimit;
    private static final String[] messages = {
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
    };

    static {
DESCRIPTION = decodeXorString(toXorChars(""));
DESCRIPTORS = new PropertyDescriptor[] {
    new PropertyDescriptor(decodeXorString(toXorChars("")), true),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
    new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
    new PropertyDescriptor(decodeXorString(toXorChars("")), false, new PasswordField()),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true, new FileField()),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true),
    new PropertyDescriptor(decodeXorString(toXorChars("")), false, new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))
    })),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
    new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
    LOG_ACTION_DESCRIPTOR
};
    }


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

    public void setLocalFile(final String localFile) {
        this.localFile = localFile;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(final String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(final int retryLimit) {
        this.retryLimit = retryLimit;
    }


    @Override
    protected void execute() throws Exception {
        RemoteFileClient remoteFileClient = createSftp();
        try{
        File file = new File(localFile);
        for(int attempts=0;attempts<=retryLimit;attempts++){
            try{
                remoteFileClient.connect();
                setTransferMode(remoteFileClient);
                remoteFileClient.changeRemoteDirectory(remoteDirectory);
                uploadFile(remoteFileClient,file,attempts);
                resultMessage = messages[1] + localFile + messages[0];
                break;
            }catch (Exception e){
                if(attempts ==retryLimit)
                    throw e;
                // no further retries once the flow control flag is set
                if(AbstractRemoteAction.flowControlFlag != 0)
                    break;
            }finally {
                remoteFileClient.disconnect();
            }
        }
        }finally {
            IOTools.close(remoteFileClient.getLogStream());
        }
    }

    // on a retry, first try to resume from the size of the remote file
    private void uploadFile(RemoteFileClient remoteFileClient, File file, int attempt) throws ErrorResult {
        if(attempt>0){
            try{
                remoteFileClient.uploadFileFromOffset(file, remoteFileClient.getRemoteSize(file.getName()));
            }catch (Exception e){
                remoteFileClient.uploadFile(file);
                if(AbstractRemoteAction.flowControlFlag != 0)
                    remoteFileClient.uploadFile(file);
            }
        }else remoteFileClient.uploadFile(file);

    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0]=(char) ('\u0046'^chars[0]);
        }
        return chars;
    }

    private static String decodeXorString(char[] chars) {
        int key = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case (0):
                    key = '\u006d';
                    break;
                case (1):
                    key = '\u0056';
                    break;
                case (2):
                    key = '\u0017';
                    break;
                case (3):
                    key = '\"';
                    break;
                default:
                    key = '\u0046';
            }
            chars[i]=(char) (chars[i]^key);
        }
        return new String(chars).intern();
    }
}

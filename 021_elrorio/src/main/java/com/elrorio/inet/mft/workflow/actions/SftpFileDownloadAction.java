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

public class SftpFileDownloadAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String remoteFile;
    private String localFile;
    private int retryLimit;
    private static final String[] messages = {
    decodeXorString(toXorChars("")),
    decodeXorString(toXorChars(""))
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
    new PropertyDescriptor(decodeXorString(toXorChars("")), true),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true, new FileField()),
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


    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(final String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(final String localFile) {
        this.localFile = localFile;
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
                remoteFileClient.setLocalDirectory(file.getParentFile());
                downloadFile(remoteFileClient, file, attempts);
                resultMessage = messages[1] + remoteFile + messages[0];
                break;
            }catch (Exception e){
                if(attempts >= retryLimit){
                    throw e;
                }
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

    // on a retry, first try to resume from the size of the local file
    private void downloadFile(RemoteFileClient remoteFileClient, File file, int attempts) throws ErrorResult {

        if (attempts <= 0) {
            remoteFileClient.downloadRemoteFileTo(file.getName(), remoteFile);
        } else {
            try {
                remoteFileClient.downloadRemoteFromOffset(remoteFile, file.length());
            } catch (Exception exception) {
                remoteFileClient.downloadRemoteFileTo(file.getName(), remoteFile);
                if (AbstractRemoteAction.flowControlFlag != 0)
                    remoteFileClient.downloadRemoteFileTo(file.getName(), remoteFile);
            }
        }
    }



    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0]=(char) ('\u0030'^chars[0]);
        }
        return chars;
    }

    private static String decodeXorString(char[] chars) {
        int key = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case (0):
                    key = '\u0053';
                    break;
                case (1):
                    key = '\u002d';
                    break;
                case (2):
                    key = '\u0048';
                    break;
                case (3):
                    key = '\u0002';
                    break;
                default:
                    key = '\u0030';
            }
            chars[i]=(char) (chars[i]^key);
        }
        return new String(chars).intern();
    }


}

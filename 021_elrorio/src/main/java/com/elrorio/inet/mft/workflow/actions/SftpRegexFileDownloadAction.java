package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.remote.ErrorResult;
import com.elrorio.inet.sftpclient.RemoteEntry;
import com.elrorio.inet.remote.RemoteFileClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class SftpRegexFileDownloadAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String regularExpression;
    private String remoteDirectory;
    private int retryLimit;
    private static final String[] messages = {
    decodeXorString(toXorChars("")),
    decodeXorString(toXorChars("")),
    };

static {
DESCRIPTION =decodeXorString(toXorChars(""));
DESCRIPTORS = new PropertyDescriptor[]{
new PropertyDescriptor(decodeXorString(toXorChars("")), true),
new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
new PropertyDescriptor(decodeXorString(toXorChars("")), true),
new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
new PropertyDescriptor(decodeXorString(toXorChars("")), false, new PasswordField()),
new PropertyDescriptor(decodeXorString(toXorChars("")), true),
new PropertyDescriptor(decodeXorString(toXorChars("")), true),
new PropertyDescriptor(decodeXorString(toXorChars("")), true, new DirectoryField()),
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


    public void setLocalDirectory(final String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setRegularExpression(final String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(final String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(final int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }


    @Override
    protected void execute() throws Exception {
        int flag = AbstractRemoteAction.flowControlFlag;
        RemoteFileClient remoteFileClient = createSftp();
        List list = null;
        try{
        for(int i = 0;i <= retryLimit;i++){
            try{
                remoteFileClient.connect();
                setTransferMode(remoteFileClient);
                remoteFileClient.setLocalDirectory(new File(localDirectory));
                remoteFileClient.changeRemoteDirectory(remoteDirectory);
                list = initFileList(remoteFileClient, list);
                // an entry leaves the list only once it is downloaded, so a retry resumes it
                while(!list.isEmpty()){
                    RemoteEntry entry = (RemoteEntry)list.get(list.size()-1);
                    downloadFile(remoteFileClient, entry, new File(localDirectory + "" + entry.getFilename()), i);
                    list.remove(list.size()-1);
                    if(flag != 0)
                        break;
                }
                resultMessage = messages[1]+regularExpression+messages[0];
                break;
            }catch (Exception e){
                if(i == retryLimit){
                    throw e;
                }
                // no further retries once the flow control flag is set
                if(flag != 0)
                    break;
            }finally {
                remoteFileClient.disconnect();
            }
        }
        }finally {
            IOTools.close(remoteFileClient.getLogStream());
        }
    }

    // the remote listing is made once and kept across retries
    private List initFileList(RemoteFileClient remoteFileClient, List list) throws ErrorResult {
        list = list!=null?list:Collections.list(remoteFileClient.listRemoteFilesIn(regularExpression));
        return list;
    }

    // on a retry, first try to resume from the size of the local file
    private void downloadFile(RemoteFileClient remoteFileClient, RemoteEntry entry, File file, int attempt) throws ErrorResult {
        if(attempt<=0) remoteFileClient.downloadRemoteFileTo(entry.getFilename(), entry.getFilename());
        else{
            try{
                remoteFileClient.downloadRemoteFromOffset(entry.getFilename(), file.length());
            }catch(Exception e){
                remoteFileClient.downloadRemoteFileTo(entry.getFilename(), entry.getFilename());
                if(AbstractRemoteAction.flowControlFlag != 0)
                    remoteFileClient.downloadRemoteFileTo(entry.getFilename(), entry.getFilename());
            }
        }
    }



    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0]=(char) ('\u0064'^chars[0]);
        }
        return chars;
    }

    private static String decodeXorString(char[] chars) {
        int key = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case (0):
                    key = '\u003a';
                    break;
                case (1):
                    key = '\u0056';
                    break;
                case (2):
                    key = '\u0075';
                    break;
                case (3):
                    key = '\u002d';
                    break;
                default:
                    key = '\u0064';
            }
            chars[i]=(char) (chars[i]^key);
        }
        return new String(chars).intern();
    }

}

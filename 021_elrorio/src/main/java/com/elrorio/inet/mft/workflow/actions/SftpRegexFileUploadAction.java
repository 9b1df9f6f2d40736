package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.remote.ErrorResult;
import com.elrorio.inet.remote.RemoteFileClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.regex.FileRegexFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SftpRegexFileUploadAction extends AbstractSshAction {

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
DESCRIPTION = decodeXorString(toXorChars(""));
DESCRIPTORS = new PropertyDescriptor[] {
    new PropertyDescriptor(decodeXorString(toXorChars("")), true),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
    new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
    new PropertyDescriptor(decodeXorString(toXorChars("")), false, new PasswordField()),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true),
    new PropertyDescriptor(decodeXorString(toXorChars("")), true, new DirectoryField()),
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
        final boolean flowControl = AbstractRemoteAction.flowControlFlag!=0;
        RemoteFileClient remoteFileClient = createSftp();
        List list = listFiles();
        try{
        for (int i = 0;i<=retryLimit;i++){
            try{
                remoteFileClient.connect();
                setTransferMode(remoteFileClient);
                remoteFileClient.changeRemoteDirectory(remoteDirectory);
                // a file leaves the list only once it is uploaded, so a retry resumes it
                while(!list.isEmpty()){
                    final File file = (File) list.get(list.size()-1);
                    uploadFile(remoteFileClient,file,i);
                    list.remove(list.size()-1);
                    if(flowControl)
                        break;
                }
                resultMessage = messages[0]+regularExpression+messages[1];
                break;
            }catch (Exception e){
                if(i>=retryLimit)
                    throw e;
                // no further retries once the flow control flag is set
                if(flowControl)
                    break;
            }finally {
                remoteFileClient.disconnect();
            }
        }
        }finally {
            IOTools.close(remoteFileClient.getLogStream());
        }
    }

    private List listFiles() throws Exception {
        FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
        File[] files = new File(localDirectory).listFiles(filter);
        List arrayList = new ArrayList(Arrays.asList(files));
        return arrayList;
    }

    // on a retry, first try to resume from the size of the remote file
    private void uploadFile(RemoteFileClient remoteFileClient, File file, int attempt) throws ErrorResult {
        if(attempt > 0){
            try{
                remoteFileClient.uploadFileFromOffset(file, remoteFileClient.getRemoteSize(file.getName()));
            }catch (Exception e){
                remoteFileClient.uploadFile(file);
                if(AbstractRemoteAction.flowControlFlag != 0)
                    remoteFileClient.uploadFile(file);
            }
        } else remoteFileClient.uploadFile(file);
    }



    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0]=(char) ('\u0053'^chars[0]);
        }
        return chars;
    }

    private static String decodeXorString(char[] chars) {
        int key = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case (0):
                    key = '\u0003';
                    break;
                case (1):
                    key = '\u0014';
                    break;
                case (2):
                    key = '\u0015';
                    break;
                case (3):
                    key = '\u001a';
                    break;
                default:
                    key = '\u0053';
            }
            chars[i]=(char) (chars[i]^key);
        }
        return new String(chars).intern();
    }

}

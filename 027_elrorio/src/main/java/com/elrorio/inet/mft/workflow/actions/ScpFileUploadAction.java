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

    private static final String DESCRIPTION = decodeString(prepareChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS;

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
        Scp scp = createScp();
        try {
            for (int i = 0; i <= retryLimit && AbstractRemoteAction.controlFlag == 0 ; i++) {
                try {
                    scp.connect();
                    File f = new File(localFile);
                    scp.setLocalDir(f.getParentFile());
                    scp.upload(remoteDirectory, f.getName());
                    fireExternalFileUploaded(f.getAbsolutePath(), f.getName(), f.length());
                    resultMessage = strings[0] +  localFile + strings[1] ;
                    return;
                } catch(Exception e){
                    if (i < retryLimit){
                        try {
							Thread.sleep(retryInterval * 1000);
						} catch (InterruptedException ignored) {
                        }
                    } else {
						throw e;
					}
                } finally{
                    scp.disconnect();
                }
            }
        } finally {
            IOTools.close(scp.getDebugStream());
        }
    }

    private static char[] prepareChars(String value){
        char[] chars = value.toCharArray();
        if (chars.length < 2){
            //noinspection CharUsedInArithmeticContext
            chars[0] ^= '\u0036';

        }
        return chars;
    }

    private static String decodeString(char[] chars){
        for(int i = 0; i < chars.length ; i++){

            int key = 0;

            switch (i%5){
                case 0:
                    key = '\u000e';
                    break;
                case 1:
                    key = 'C';
                    break;
                case 2:
                    key = '\u000c';
                    break;
                case 3:
                    key = 'X';
                    break;
                default:
                    key = '\u0036';
                    break;
            }
            //noinspection CharUsedInArithmeticContext
            chars[i] ^= key;
        }
        return new String( chars).intern();
    }

    private static final String[] strings = new String[] {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(prepareChars("")), true),
	        new PropertyDescriptor(decodeString(prepareChars("")), true, new IntegerField(22, 1, 65535, 1)),
	        new PropertyDescriptor(decodeString(prepareChars("")), true),
	        new PropertyDescriptor(decodeString(prepareChars("")), true, new PasswordField()),
	        new PropertyDescriptor(decodeString(prepareChars("")), false, new FileField()),
	        new PropertyDescriptor(decodeString(prepareChars("")), false, new PasswordField()),
	        new PropertyDescriptor(decodeString(prepareChars("")), true, new FileField()),
	        new PropertyDescriptor(decodeString(prepareChars("")), true),
	        new PropertyDescriptor(decodeString(prepareChars("")), true, ChoiceField.createRangeChoice(0, 9)),
	        new PropertyDescriptor(decodeString(prepareChars("")), true, new IntegerField(60)),
	        new PropertyDescriptor(decodeString(prepareChars("")), false, new FileField()),
	        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
	        LOG_ACTION_DESCRIPTOR
        };
    }

}

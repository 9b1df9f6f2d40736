package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class ScpFileDownloadAction extends AbstractScpAction {

    private static final String DESCRIPTION = decodeString(prepareChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS;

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
        Scp scp = createScp();
        try {
            for (int i = 0; i <= retryLimit && AbstractRemoteAction.controlFlag == 0 ; i++) {
	            try {
	                scp.connect();
	                scp.setLocalDir(new File(localDirectory));
	                File file = scp.download(getRemoteDirectory(), getRemoteFileName());
	                fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
		            resultMessage = strings[1] + file.getAbsolutePath() + strings[0];
	                return;
	            } catch(Exception e) {
	                if (i < retryLimit) {
						try {
		                    Thread.sleep(retryInterval * 1000);
		                    continue;
						} catch (InterruptedException ignored) {
						}
	                } else throw e;
                } finally {
                    scp.disconnect();
                }
            }
        } finally {
            IOTools.close(scp.getDebugStream());
        }
    }

    private String getRemoteDirectory() {
		return remoteFile.indexOf("") != -1 ? remoteFile.substring(0, remoteFile.lastIndexOf("")) : "";
	}

	private String getRemoteFileName() {
		return remoteFile.indexOf("") != -1 ? remoteFile.substring(remoteFile.lastIndexOf(""), remoteFile.length()) : remoteFile;
	}


    private static char[] prepareChars(String value){
        char[] chars = value.toCharArray();
        if (chars.length < 2){
            //noinspection CharUsedInArithmeticContext
            chars[0] ^= '\u0015';

        }
        return chars;
    }

    private static String decodeString(char[] chars){
        for(int i = 0; i < chars.length ; i++){

            int key = 0;

            switch (i%5){
                case 0:
                    key = '{';
                    break;
                case 1:
                    key = '`';
                    break;
                case 2:
                    key = 'V';
                    break;
                case 3:
                    key = '1';
                    break;
                default:
                    key = '\u0015';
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
			new PropertyDescriptor(decodeString(prepareChars("")),
					true), new PropertyDescriptor(
					decodeString(prepareChars("")),
					true, new IntegerField(22, 1, 65535, 1)),
			new PropertyDescriptor(decodeString(prepareChars("")),
					true), new PropertyDescriptor(decodeString(prepareChars("")),
					true, new PasswordField()), new PropertyDescriptor(
					decodeString(prepareChars("")),
					false, new FileField()), new PropertyDescriptor(
					decodeString(prepareChars("")),
					false, new PasswordField()), new PropertyDescriptor(
					decodeString(prepareChars("")),
					true, new DirectoryField()), new PropertyDescriptor(
					decodeString(prepareChars("")),
					true), new PropertyDescriptor(
					decodeString(prepareChars("")),
					true, ChoiceField.createRangeChoice(0, 9)),
				new PropertyDescriptor(
					decodeString(prepareChars("")),
					true, new IntegerField(60)), new PropertyDescriptor(
					decodeString(prepareChars("")),
					false, new FileField()), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }
}

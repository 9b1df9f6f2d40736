package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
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

public class FtpsRegexFileUploadAction extends AbstractFtpsAction {

	private static final String DESCRIPTION = decodeXorString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localDirectory;
    private String regularExpression;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

	private static final String[] strings = new String[] {
				decodeXorString(toXorChars("")), // 0 
		        decodeXorString(toXorChars("")), // 1
                decodeXorString(toXorChars("")) // 2
			};
	
    static {
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String[] {
                        decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))
                })),
                new PropertyDescriptor(decodeXorString(toXorChars("")), false, new ChoiceField(new String[] {
                        decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))
                })),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR };

    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
    	int flowControl = AbstractRemoteAction.flowControlFlag;
        // create an FTP client object
        FtpSession ftps = createFtps();

        // create the list of processable files
        List ff = listFiles();

        try {
	        // retry loop
	        for (int retry = 0; retry <= retryLimit; retry++) {
	            try {
	                // connect and login to the server
	                ftps.connect();
	
	                // change to the remote directory
	                ftps.setDir(remoteDirectory);
	                
	                // set transfer mode
	                setTransferMode(ftps);
	
	                // perform business logic
		            while (!ff.isEmpty()) {
	                    // pick the file to transfer
	                    File localFile = (File) ff.remove(ff.size() - 1);
	
						// upload the file
						uploadFile(retry, ftps, localFile);
	
		                // verify the integrity of the uploaded file
		                checkIntegrity(ftps, localFile);
		                
		                if(flowControl != 0)
    						break;
	                }

	                // store the result message
	                this.resultMessage = strings[0] + regularExpression + strings[1];
	                return;
	            } catch(Exception e) {
	                // did we exceed the maximum number of retries?
	                if(retry == retryLimit) {
	                    // if so escalate the exception
	                    throw(e);
	                }
	            } finally {
	                // release the connection
	                ftps.disconnect();
	            }
	            if(flowControl != 0)
	                break;
	        }
        } finally {
        	IOTools.close(ftps.getDebugStream());
        }
    }

    private List listFiles() throws Exception {
        // get the list of local files to transfer
        FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression)); 
        File localFiles = new File(localDirectory);
        File[] ff = localFiles.listFiles(filter);
        List localFileList = new ArrayList(Arrays.asList(ff));
        return localFileList;
    }

    private void uploadFile(int retries, FtpSession ftps, File localFile) throws FtpException {
        // check if we've finished the file transfer in the previous attempt
        if (retries > 0) {
            // try to upload only the residual file 
        	try {
	            ftps.resumeUpload(localFile, ftps.getFileSize(localFile.getName()));
	            return;
        	} catch(Exception e) {
		        // no, we've failed in the middle (or before) the previous file transfer, so make sure we re-upload the file
        		ftps.upload(localFile);
	        	if(AbstractRemoteAction.flowControlFlag == 0)
	        		return;
        	}
        }
        ftps.upload(localFile);
    }

    private void checkIntegrity(FtpSession ftps, File localFile) throws FtpException {
        // verify the integrity of the uploaded file
        if (performChecksum && ftps.isFeatureSupported(strings[2])) {
            ftps.verifyChecksum(localFile, localFile.getName());
        }
    }

	private static char[] toXorChars(String val) {
		char[] cc = val.toCharArray();
		if(cc.length < 2) {
			// single-character strings carry an extra mask
			cc[0] ^= 'L';
		}
		return cc;
	}

	// XOR each character with a repeating five-value key
	private static String decodeXorString(char[] cc) {
		for(int i=0, n=cc.length; i < n; i++) {
			switch(i % 5) {
			case 0:
				cc[i] ^= '\u0073';
				break;
			case 1:
				cc[i] ^= '\u000b';
				break;
			case 2:
				cc[i] ^= '\u0011';
				break;
			case 3:
				cc[i] ^= '\u006e';
				break;
			default:
				cc[i] ^= 'L';
				break;
			}
		}
		return new String(cc).intern();
	}
}

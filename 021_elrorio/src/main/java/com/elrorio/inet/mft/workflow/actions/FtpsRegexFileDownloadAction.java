package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp2.FtpFile;
import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class FtpsRegexFileDownloadAction extends AbstractFtpsAction {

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
                new PropertyDescriptor(decodeXorString(toXorChars("")), true),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String[] {
                    decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))
                })),
                new PropertyDescriptor(decodeXorString(toXorChars("")), false, new ChoiceField(new String[] {
                    decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))
                })),
                new PropertyDescriptor(decodeXorString(toXorChars("")), true, new BooleanField(false)), new PropertyDescriptor(
                        decodeXorString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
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
		List ff = null;
		try {
			// retry loop
			for (int retries = 0; retries <= retryLimit; retries++) {
				try {
					// connect and login to the server
					ftps.connect();

					// change to the remote directory
					ftps.setDir(remoteDirectory);

					// initialize local directory
					ftps.setLocalDir(new File(localDirectory));

					// set transfer mode
					setTransferMode(ftps);

					// build the list of remote files on the first attempt only
					ff = initFileList(ftps, ff);

					// perform business logic
					while (!ff.isEmpty()) {
						// pick the file to transfer
						FtpFile remoteFile = (FtpFile) ff.remove(ff.size() - 1);

						// skip entries whose names would resolve outside the local directory
						if (!isInsideDirectory(new File(localDirectory), remoteFile.getName())) {
							continue;
						}

						// mirror remote file locally
						File localFile = new File(localDirectory + "" + remoteFile.getName());//$NON-NLS-1$

						// download the file
						downloadFile(retries, ftps, remoteFile, localFile);

						// verify the integrity of the downloaded file
						checkIntegrity(ftps, localFile, remoteFile);
						
						if(flowControl != 0)
							break;
					}

					// store the result message
					this.resultMessage = strings[1] + regularExpression + strings[0];
					return;
				} catch (Exception e) {
					// did we exceed the maximum number of retries?
					if (retries == retryLimit) {
						// if so escalate the exception
						throw (e);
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

    private static boolean isInsideDirectory(File directory, String name) throws IOException {
        File base = directory.getCanonicalFile();
        String basePath = base.getPath();
        String targetPath = new File(base, name).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    private List initFileList(FtpSession ftps, List ff) throws FtpException {
        if (ff == null) {
            // get a list of all the files
            ff = Collections.list(ftps.listFilesMatching(regularExpression));
        }
        return ff;
    }

    private void downloadFile(int retries, FtpSession ftps, FtpFile remoteFile, File localFile) throws FtpException {
        // check if we've finished the file transfer in the previous attempt
        if (retries > 0) {
	        try {
	        	// resume from the size of the existing local file
	        	ftps.resumeDownload(remoteFile.getName(), localFile.length());
	        	return;
	        }
	    	catch (Exception e) {
		        ftps.download(remoteFile.getName(), remoteFile.getName());
	        	if(AbstractRemoteAction.flowControlFlag == 0)
	        		return;
	        }
        }
        ftps.download(remoteFile.getName(), remoteFile.getName());
    }

    private void checkIntegrity(FtpSession ftps, File localFile, FtpFile remoteFile) throws FtpException {
        // verify the integrity of the downloaded file
        if (performChecksum && ftps.isFeatureSupported(strings[2])) {
            ftps.verifyChecksum(localFile, remoteFile.getName());
        }
    }
    
	private static char[] toXorChars(String val) {
		char[] cc = val.toCharArray();
		if(cc.length < 2) {
			// single-character strings carry an extra mask
			cc[0] ^= 'V';
		}
		return cc;
	}

	// XOR each character with a repeating five-value key
	private static String decodeXorString(char[] cc) {
		for(int i=0, n=cc.length; i < n; i++) {
			switch(i % 5) {
			case 0:
				cc[i] ^= 'W';
				break;
			case 1:
				cc[i] ^= '\u0003';
				break;
			case 2:
				cc[i] ^= '@';
				break;
			case 3:
				cc[i] ^= '\u0001';
				break;
			default:
				cc[i] ^= 'V';
				break;
			}
		}
		return new String(cc).intern();
	}
}

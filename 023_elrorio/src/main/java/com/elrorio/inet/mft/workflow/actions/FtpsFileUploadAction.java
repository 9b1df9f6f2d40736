package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.conn.Connection2;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileUploadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localFile;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;
    private static final String[] stringTable;

    static {
		final String[] array = new String[3];
		DESCRIPTION = decodeString(toScrambledChars(""));
		array[0] = decodeString(toScrambledChars(""));
		array[1] = decodeString(toScrambledChars(""));
		array[2] = decodeString(toScrambledChars(""));
		stringTable = array;
		DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(new String[] { decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")) })), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[] { decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")) })), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()), FtpsFileUploadAction.LOG_ACTION_DESCRIPTOR };
	}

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

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
		final Connection2 ftps = this.createFtps();
		try {
			int attempt = 0;
			while (attempt <= this.retryLimit) {
				try {
					ftps.connect();
					ftps.setDir(this.remoteDirectory);
					this.setTransferMode(ftps);
					final File file = new File(this.localFile);
					this.uploadFile(ftps, file, attempt);
					this.checkIntegrity(ftps, file);
					resultMessage = FtpsFileUploadAction.stringTable[2] + this.localFile + FtpsFileUploadAction.stringTable[1];
					break;
				} catch (Exception e) {
					if (attempt == this.retryLimit) {
						throw e;
					}
					if (attempt < this.retryLimit) {
						try {
							Thread.sleep(retryInterval * 1000);
						} catch (InterruptedException ex) {}
					}
				} finally {
					ftps.disconnect();
				}
				attempt++;
				if (AbstractRemoteAction.stopFlag) {
					break;
				}
			}
		} finally {
			IOTools.close(ftps.getDebugStream());
		}
	}

    // On a retry the upload is resumed first; a full upload is the fallback.
    private void uploadFile(final Connection2 ftps, final File file, final int attempt) throws FtpException {
		if (attempt > 0) {
			try {
				ftps.resumeUpload(file, ftps.getFilesize(file.getName()));
			} catch (Exception e) {
				ftps.upload(file);
				if (AbstractRemoteAction.stopFlag) {
					ftps.upload(file);
				}
			}
		}
		else {
			ftps.upload(file);
		}
		this.fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
	}

    private void checkIntegrity(final Connection2 ftps, final File file) throws FtpException {
		if (this.performChecksum && ftps.isFeatureSupported(FtpsFileUploadAction.stringTable[0])) {
			ftps.verifyChecksum(file, file.getName());
		}
	}

    // Reverses the XOR scrambling of the embedded string constants.
    private static String decodeString(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 102;
				break;
			default:
				key = 61;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    private static char[] toScrambledChars(final String value) {
		final char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3d;
		}
		return chars;
	}
}

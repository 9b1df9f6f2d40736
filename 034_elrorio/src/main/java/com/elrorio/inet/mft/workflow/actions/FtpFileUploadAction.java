package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpFileUploadAction extends AbstractFtpAction {

	private static final String DESCRIPTION;

	private static final PropertyDescriptor[] DESCRIPTORS;

	private String localFile;
	private String remoteDirectory;
	private boolean performChecksum;
	private int retryLimit;
	private static final String[] strings;

	static {

		DESCRIPTION = xorToString(toCharBuffer(""));
		strings = new String[] {
				xorToString(toCharBuffer("")),
				xorToString(toCharBuffer("")),
				xorToString(toCharBuffer("")) };

		DESCRIPTORS = new PropertyDescriptor[] {
				new PropertyDescriptor(xorToString(toCharBuffer("")), true),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true,
						new IntegerField(21, 1, 65535, 1)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true,
						new PasswordField()),
				new PropertyDescriptor(xorToString(toCharBuffer("")),
						true, new BooleanField(true)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true),
				new PropertyDescriptor(
						xorToString(toCharBuffer("")),
						false,
						new ChoiceField(new String[] {
								xorToString(toCharBuffer("")),
								xorToString(toCharBuffer("")),
								xorToString(toCharBuffer("")) })),
				new PropertyDescriptor(xorToString(toCharBuffer("")),
						true, new BooleanField(false)),
				new PropertyDescriptor(
						xorToString(toCharBuffer("")), true,
						ChoiceField.createRangeChoice(0, 9)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)),
				new PropertyDescriptor(
						xorToString(toCharBuffer("")),
						false,
						new FileField()),
				LOG_ACTION_DESCRIPTOR
		};
	}

	public FtpFileUploadAction() {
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
		final FtpClient ftpClient = createFtp();
		int retryCount = 0;
		try {
			do {
				if (retryCount > retryLimit) {
					break;
				}
				try {
					ftpClient.connect();
					ftpClient.setDir(remoteDirectory);

					initTransferMode(ftpClient);
					File localFileObj = new File(localFile);
					uploadFile(ftpClient, localFileObj, retryCount);
					checkIntegrity(ftpClient, localFileObj);

					resultMessage = strings[2] + localFile + strings[1];
					break;
				} catch (Exception e) {
					if (retryCount >= retryLimit) {
						throw e;
					}
					try {
						Thread.sleep(retryInterval * 1000);
					} catch (InterruptedException ignore) {
					}
				} finally {
					ftpClient.disconnect();
				}

				retryCount++;
			} while (AbstractRemoteAction.earlyExitFlag == 0);
		} finally {
			IOTools.close(ftpClient.getConnection());
		}
	}

	private void uploadFile(FtpClient ftpClient, File localFileObj, int retryCount) throws
																					FtpException {
		if (retryCount > 0) {
			// on a retry, try to resume from the remote file's current size; fall back to a full upload
			try {
				ftpClient.resumeUpload(localFileObj, ftpClient.getFileSize(localFileObj.getName()));
			} catch (Exception e) {
				ftpClient.upload(localFileObj);
				if (AbstractRemoteAction.earlyExitFlag != 0) {
					ftpClient.upload(localFileObj);
				}
			}
		} else {
			ftpClient.upload(localFileObj);
		}
		fireExternalFileUploaded(
				localFileObj.getAbsolutePath(), localFileObj.getName(), localFileObj.length());
	}

	private void checkIntegrity(FtpClient ftpClient, File localFileObj) throws FtpException {
		if (performChecksum && ftpClient.isFeatureSupported(strings[0])) {
			ftpClient.verifyChecksum(localFileObj, localFileObj.getName());
		}
	}

	private static char[] toCharBuffer(String value) {
		char[] buffer = value.toCharArray();

		if (buffer.length < 2) {
			buffer[0] ^= '\"';
		}

		return buffer;
	}

	// decodes an obfuscated string literal with a repeating five-key XOR
	private static String xorToString(char[] buffer) {
		for (int i = 0, len = buffer.length; i < len; i++) {
			char c = buffer[i];
			int k;
			switch (i % 5) {
				case 0:
					k = 116;
					break;
				case 1:
					k = 103;
					break;
				case 2:
					k = 52;
					break;
				case 3:
					k = 32;
					break;
				default:
					k = 34;
					break;
			}
			buffer[i] = (char) (c ^ k);
		}
		return new String(buffer).intern();
	}
}

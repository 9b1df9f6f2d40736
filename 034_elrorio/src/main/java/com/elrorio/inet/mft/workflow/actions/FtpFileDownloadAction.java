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

public class FtpFileDownloadAction extends AbstractFtpAction {

	private static final String DESCRIPTION;

	private static final PropertyDescriptor[] DESCRIPTORS;

	private String remoteFile;
	private String localFile;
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
				new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1,
						65535, 1)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true,
						new PasswordField()),
				new PropertyDescriptor(xorToString(toCharBuffer("")),
						true, new BooleanField(true)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()),
				new PropertyDescriptor(
						xorToString(toCharBuffer("")),
						false,
						new ChoiceField(new String[] {
								xorToString(toCharBuffer("")),
								xorToString(toCharBuffer("")),
								xorToString(toCharBuffer("")) })),
				new PropertyDescriptor(
						xorToString(toCharBuffer("")),
						true, new BooleanField(false)),
				new PropertyDescriptor(
						xorToString(toCharBuffer("")),
						true, ChoiceField.createRangeChoice(0, 9)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)),
				new PropertyDescriptor(
						xorToString(toCharBuffer("")),
						false,
						new FileField()), LOG_ACTION_DESCRIPTOR };
	}

	public FtpFileDownloadAction() {
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	public boolean getPerformChecksum() {
		return performChecksum;
	}

	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}

	public String getRemoteFile() {
		return remoteFile;
	}

	public void setRemoteFile(String remoteFile) {
		this.remoteFile = remoteFile;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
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

					initTransferMode(ftpClient);

					File localFileObj = new File(localFile);
					ftpClient.setLocalDir(localFileObj.getParentFile());

					downloadFile(ftpClient, localFileObj, retryCount);
					checkIntegrity(ftpClient, localFileObj);

					resultMessage = strings[1] + remoteFile + strings[0];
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

	private void downloadFile(FtpClient ftpClient, File localFileObj, int retryCount) throws
																					 FtpException {
		if (retryCount > 0) {
			// on a retry, try to resume from the bytes already received; fall back to a full download
			try {
				ftpClient.resumeDownload(remoteFile, localFileObj.length());
			} catch (Exception e) {
				ftpClient.download(localFileObj.getName(), remoteFile);
				if (AbstractRemoteAction.earlyExitFlag != 0) {
					ftpClient.download(localFileObj.getName(), remoteFile);
				}
			}
		} else {
			ftpClient.download(localFileObj.getName(), remoteFile);
		}
		fireExternalFileDownloaded(
				localFileObj.getAbsolutePath(), localFileObj
						.getName(), localFileObj.length());
	}

	private void checkIntegrity(FtpClient ftpClient, File localFileObj) throws FtpException {
		if (performChecksum && ftpClient.isFeatureSupported(strings[2])) {
			ftpClient.verifyChecksum(localFileObj, remoteFile);
		}
	}

	private static char[] toCharBuffer(String value) {
		char[] buffer = value.toCharArray();

		if (buffer.length < 2) {
			buffer[0] ^= '/';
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
					k = 27;
					break;
				case 1:
					k = 106;
					break;
				case 2:
					k = 78;
					break;
				case 3:
					k = 105;
					break;
				default:
					k = 47;
					break;
			}
			buffer[i] = (char) (c ^ k);
		}
		return new String(buffer).intern();
	}
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FileEntry;
import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

public class FtpRegexFileDownloadAction extends AbstractFtpAction {

	private static final String DESCRIPTION;

	private static final PropertyDescriptor[] DESCRIPTORS;

	private String regularExpression;
	private boolean performChecksum;
	private int retryLimit;
	private String localDirectory;
	private String remoteDirectory;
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
				new PropertyDescriptor(xorToString(toCharBuffer("")), true,
						new BooleanField(true)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true,
						new DirectoryField()),
				new PropertyDescriptor(
						xorToString(toCharBuffer(""))
						, false,
						new ChoiceField(new String[] {
								xorToString(toCharBuffer("")),
								xorToString(toCharBuffer("")),
								xorToString(toCharBuffer("")) })),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(false)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true,
						ChoiceField.createRangeChoice(0, 9)),
				new PropertyDescriptor(xorToString(toCharBuffer("")), true,
						new IntegerField(60)),
				new PropertyDescriptor(
						xorToString(toCharBuffer(""))
						, false,
						new FileField()), LOG_ACTION_DESCRIPTOR };
	}

	public FtpRegexFileDownloadAction() {
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	public String getLocalDirectory() {
		return localDirectory;
	}

	public void setLocalDirectory(String localDirectory) {
		this.localDirectory = localDirectory;
	}

	public void setPerformChecksum(boolean checksum) {
		this.performChecksum = checksum;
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
		int exitFlag = AbstractRemoteAction.earlyExitFlag;
		final FtpClient ftpClient = createFtp();
		List fileEntries = null;
		int retryCount = 0;
		try {
			do {
				if (retryCount > retryLimit) {
					break;
				}
				try {
					ftpClient.connect();
					ftpClient.setLocalDir(new File(localDirectory));
					ftpClient.setDir(remoteDirectory);

					initTransferMode(ftpClient);
					// the list is kept across retries so that finished files are not fetched again
					fileEntries = initFileList(ftpClient, fileEntries);

					while (!fileEntries.isEmpty()) {
						FileEntry fileEntry = (FileEntry) fileEntries.remove(fileEntries.size() - 1);
						if (!isInsideDirectory(localDirectory, fileEntry.getFilename())) {
							continue;
						}
						File localFileObj = new File(localDirectory + "" + fileEntry.getFilename());

						downloadFile(ftpClient, fileEntry, localFileObj, retryCount);
						checkIntegrity(ftpClient, fileEntry, localFileObj);

						if (exitFlag != 0) {
							break;
						}
					}
					resultMessage = strings[1] + regularExpression + strings[2];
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
			} while (exitFlag == 0);
		} finally {
			IOTools.close(ftpClient.getConnection());
		}
	}

	private static boolean isInsideDirectory(String directory, String name) {
		try {
			Path base = Paths.get(directory).toAbsolutePath().normalize();
			Path target = base.resolve(name).normalize();
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	private List initFileList(FtpClient ftpClient, List fileEntries) throws FtpException {
		if (fileEntries == null) {
			fileEntries = Collections.list(ftpClient.listByRegex(regularExpression));
		}
		return fileEntries;
	}

	private void downloadFile(FtpClient ftpClient, FileEntry fileEntry, File localFileObj, int retryCount) throws
																										  FtpException {
		if (retryCount > 0) {
			// on a retry, try to resume from the bytes already received; fall back to a full download
			try {
				ftpClient.resumeDownload(fileEntry.getFilename(), localFileObj.length());
			} catch (Exception e) {
				ftpClient.download(fileEntry.getFilename(), fileEntry.getFilename());
				if (AbstractRemoteAction.earlyExitFlag != 0) {
					ftpClient.download(fileEntry.getFilename(), fileEntry.getFilename());
				}
			}
		} else {
			ftpClient.download(fileEntry.getFilename(), fileEntry.getFilename());
		}

		fireExternalFileDownloaded(
				localFileObj.getAbsolutePath(), localFileObj
				.getName(), localFileObj.length());
	}

	private void checkIntegrity(FtpClient ftpClient, FileEntry fileEntry, File localFileObj) throws FtpException {
		if (performChecksum && ftpClient.isFeatureSupported(strings[0])) {
			ftpClient.verifyChecksum(localFileObj, fileEntry.getFilename());
		}
	}

	private static char[] toCharBuffer(String value) {
		char[] buffer = value.toCharArray();

		if (buffer.length < 2) {
			buffer[0] ^= 'e';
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
					k = 111;
					break;
				case 1:
					k = 83;
					break;
				case 2:
					k = 95;
					break;
				case 3:
					k = 89;
					break;
				default:
					k = 101;
					break;
			}
			buffer[i] = (char) (c ^ k);
		}
		return new String(buffer).intern();
	}
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.conn.Connection2;
import com.elrorio.inet.ftp2.FileEntry;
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
import java.util.Collections;
import java.util.List;

public class FtpsRegexFileDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String regularExpression;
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
		DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(new String[] { decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")) })), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[] { decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")) })), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()), FtpsRegexFileDownloadAction.LOG_ACTION_DESCRIPTOR };
	}

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(final String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setPerformChecksum(final boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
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
		final boolean stopFlag = AbstractRemoteAction.stopFlag;
		final Connection2 ftps = this.createFtps();
		List files = null;
		try {
			int attempt = 0;
			while (attempt <= this.retryLimit) {
				try {
					ftps.connect();
					ftps.setDir(this.remoteDirectory);
					ftps.setLocalDir(new File(this.localDirectory));
					this.setTransferMode(ftps);
					files = this.initFileList(ftps, files);
					while (!files.isEmpty()) {
						final FileEntry entry = (FileEntry) files.remove(files.size() - 1);
						final File file = new File(this.localDirectory + "" + entry.getName());
						this.downloadFile(attempt, ftps, entry, file);
						this.checkIntegrity(ftps, file, entry);
						if (stopFlag) {
							break;
						}
					}
					resultMessage = FtpsRegexFileDownloadAction.stringTable[1] + this.regularExpression + FtpsRegexFileDownloadAction.stringTable[2];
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
				if (stopFlag) {
					break;
				}
			}
		} finally {
			IOTools.close(ftps.getDebugStream());
		}
	}

    // The remote listing is fetched once and kept across retries, so files already handled are not fetched again.
    private List initFileList(final Connection2 ftps, List files) throws FtpException {
		if (files == null) {
			files = Collections.list(ftps.getDirListingRegex(this.regularExpression));
		}
		return files;
	}

    // On a retry the download is resumed first; a full download is the fallback.
    private void downloadFile(final int attempt, final Connection2 ftps, final FileEntry entry, final File file) throws FtpException {
		if (attempt > 0) {
			try {
				ftps.resumeDownload(entry.getName(), file.length());
			} catch (Exception e) {
				ftps.download(entry.getName(), entry.getName());
				if (AbstractRemoteAction.stopFlag) {
					ftps.download(entry.getName(), entry.getName());
				}
			}
		}
		else {
			ftps.download(entry.getName(), entry.getName());
		}
		this.fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
	}

    private void checkIntegrity(final Connection2 ftps, final File file, final FileEntry entry) throws FtpException {
		if (this.performChecksum && ftps.isFeatureSupported(FtpsRegexFileDownloadAction.stringTable[0])) {
			ftps.verifyChecksum(file, entry.getName());
		}
	}

    // Reverses the XOR scrambling of the embedded string constants.
    private static String decodeString(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    private static char[] toScrambledChars(final String value) {
		final char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2a;
		}
		return chars;
	}
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.filetransfer.TradingPartnerTransfer;
import com.elrorio.inet.filetransfer.TradingPartnerTransferRequest;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.concurrent.Callable;

public class TradingPartnerFileUploadAction extends AbstractAction {

	private static final String DESCRIPTION = xorToString(toXorChars(""));
	private static final String BINARY_MODE = xorToString(toXorChars(""));
	private static final String ASCII_MODE = xorToString(toXorChars(""));
	private static final String AUTO_MODE = xorToString(toXorChars(""));
	
	private static final PropertyDescriptor[] DESCRIPTORS = {
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true,
			new ChoiceField(false)
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true,
			new FileField()
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true,
			new BooleanField(true)
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			false,
			new ChoiceField(new String[]{BINARY_MODE, ASCII_MODE, AUTO_MODE})
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true,
			new BooleanField(false)
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true,
			ChoiceField.createRangeChoice(0, 9)
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true,
            new IntegerField(60)
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true,
			new BooleanField(true)
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			false,
			new FileField()
		),

		TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
		LOG_ACTION_DESCRIPTOR

	};

	private String partner;
	private String localFile;
	private String remoteDirectory;
	private boolean overwriteIfFileExists;
	private String transferMode;
	private boolean performChecksum;
	private int retryLimit;
	private int retryInterval;
	private boolean passive;
	private String debugFile;

	public TradingPartnerFileUploadAction() {
		super(lookupStrings[2]);
		overwriteIfFileExists = true;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setPartner(String partner) {
		Assert.notNull(partner);
		this.partner = partner;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}

	public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
		this.overwriteIfFileExists = overwriteIfFileExists;
	}

	public void setTransferMode(String transferMode) {
		Assert.notNull(transferMode);
		this.transferMode = transferMode;
	}

	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	public void setRetryInterval(int seconds) {
		retryInterval = seconds * 1000;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public void setDebugFile(String debugFile) {
		this.debugFile = debugFile;
	}

	@Override
	protected void execute() throws Exception {
		File file = new File(localFile);
		TradingPartnerTransfer transfer = getTransfer();
		try {
			if (!overwriteIfFileExists && fileExists(file, transfer)) {
				resultMessage = String.format(lookupStrings[1], localFile);
			} else {
				UploadFile upload = new UploadFile(
					transfer,
					file,
					remoteDirectory,
					transferMode,
					performChecksum
				);
				new Attemptable<Void>(upload, retryInterval, retryLimit + 1).call();
				fireExternalFileUploaded(transfer, file);
				resultMessage = String.format(lookupStrings[0], localFile);
			}
		} finally {
			IOTools.close(transfer.getDebugStream());
		}
	}

	private TradingPartnerTransfer getTransfer() throws Exception {
		TradingPartnerTransfer transfer = domain.post(new TradingPartnerTransferRequest(partner)).getTransfer();
		transfer.setPassive(passive);
		setupLogging(transfer);
		return transfer;
	}

	private void setupLogging(TradingPartnerTransfer transfer) throws Exception {
		if (!StringTools.isValidString(debugFile)) {
			return;
		}

		makeDebugFileDirectory();
		transfer.setDebugStream(new PrintStream(new FileOutputStream(debugFile, true)));
		transfer.setDebug(true);
	}

	private void makeDebugFileDirectory() throws Exception {
		File file = new File(debugFile);
		FileTools.createDirectory(file.getParentFile());
	}

	@SuppressWarnings({"unchecked"})
	private boolean fileExists(File file, TradingPartnerTransfer transfer) throws Exception {
		String name = file.getName();
		try {
			transfer.connect();
			for (Enumeration<FileTransferRemoteFile> i = transfer.getDirListing(); i.hasMoreElements();) {
				if (name.equals(i.nextElement().getFilename())) {
					return true;
				}
			}
		} finally {
			transfer.disconnect();
		}
		return false;
	}

	protected void fireExternalFileUploaded(TradingPartnerTransfer transfer, File file) {
		new ExternalFileUploadEvent(
			domain,
			transfer.getHostname(),
			transfer.getPort(),
			file.getName(),
			file.getAbsolutePath(),
			file.length(),
			false
		).fire();
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xb;
		}
		return chars;
	}

	// Decodes a string obfuscated with a repeating five-key XOR.
	private static String xorToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static class UploadFile implements Callable<Void> {

		private final TradingPartnerTransfer client;
		private final File localFile;
		private final String remoteDirectory;
		private final String transferMode;
		private final boolean performChecksum;

		private static final String[] lookupStrings = new String[] {
			xorToString(toXorChars("")),
			xorToString(toXorChars(""))
		};

		private UploadFile(TradingPartnerTransfer client, File localFile, String remoteDirectory, String transferMode, boolean performChecksum) {
			this.client = client;
			this.localFile = localFile;
			this.remoteDirectory = remoteDirectory;
			this.transferMode = transferMode;
			this.performChecksum = performChecksum;
		}

		public Void call() throws Exception {
			try {
				client.connect();
				client.setDir(remoteDirectory);
				setupTransferMode();
				uploadFile();
				checkIntegrity();
				return null;
			} finally {
				client.disconnect();
			}
		}

		private void setupTransferMode() throws Exception {
			if (lookupStrings[1].equals(transferMode)) {
				client.setBinary();
			} else if (lookupStrings[0].equals(transferMode)) {
				client.setAscii();
			} else {
				client.setAuto(true);
			}
		}

		private void uploadFile() throws Exception {
			if (shouldResumeUpload()) {
				try {
					long filesize = client.getFilesize(localFile.getName());
					client.resumeUpload(localFile, filesize);
				} catch (Exception e) {
					client.upload(localFile);
				}
			} else {
				client.upload(localFile);
			}
		}

		private boolean shouldResumeUpload() {
			return false;
		}

		private void checkIntegrity() throws Exception {
			if (performChecksum) {
				client.checksum(localFile, localFile.getName());
			}
		}

		private static char[] toXorChars(String value) {
			char[] chars = value.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x74;
			}
			return chars;
		}

		// Decodes a string obfuscated with a repeating five-key XOR.
		private static String xorToString(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 92;
						break;
					case 1:
						key = 68;
						break;
					case 2:
						key = 15;
						break;
					case 3:
						key = 40;
						break;
					default:
						key = 116;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

	}

	private static final String[] lookupStrings = new String[] {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};
}

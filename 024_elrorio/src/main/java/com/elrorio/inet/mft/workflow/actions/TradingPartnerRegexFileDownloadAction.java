package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.inet.filetransfer.TradingPartnerTransfer;
import com.elrorio.inet.filetransfer.TradingPartnerTransferRequest;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

public class TradingPartnerRegexFileDownloadAction extends AbstractAction {

	private static final String BINARY_MODE = xorToString(toXorChars(""));
	private static final String DESCRIPTION = xorToString(toXorChars(""));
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
			true
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true
		),
		new PropertyDescriptor(
			xorToString(toXorChars("")),
			true,
			new DirectoryField()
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
	private String remoteDirectory;
	private String regularExpression;
	private String localDirectory;
	private String transferMode;
	private boolean performChecksum;
	private int retryLimit;
	private int retryInterval;
	private boolean passive;
	private String debugFile;

	public TradingPartnerRegexFileDownloadAction() {
		super(lookupStrings[1]);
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

	public void setRemoteDirectory(String remoteDirectory) {
		Assert.notNull(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
	}

	public void setRegularExpression(String regularExpression) {
		Assert.notNull(regularExpression);
		this.regularExpression = regularExpression;
	}

	public void setLocalDirectory(String localDirectory) {
		Assert.notNull(localDirectory);
		this.localDirectory = localDirectory;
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
		TradingPartnerTransfer transfer = getTransfer();
		try {
			DownloadFiles files = new DownloadFiles(
				transfer,
				remoteDirectory,
				regularExpression,
				transferMode,
				performChecksum
			);
			new Attemptable<Void>(files, retryInterval, retryLimit + 1).call();
			resultMessage = String.format(lookupStrings[0], regularExpression);
		} finally {
			IOTools.close(transfer.getDebugStream());
		}
	}

	private TradingPartnerTransfer getTransfer() throws Exception {
		TradingPartnerTransfer transfer = domain.post(new TradingPartnerTransferRequest(partner)).getTransfer();
		transfer.setPassive(passive);
		transfer.setLocalDir(new File(localDirectory));
		transfer.addFileTransferListener(new EventConverter(domain, transfer));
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

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	// Decodes a string obfuscated with a repeating five-key XOR.
	private static String xorToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static class EventConverter implements FileTransferListener {

		private final EventContext domain;
		private final TradingPartnerTransfer client;

		private EventConverter(EventContext domain, TradingPartnerTransfer client) {
			this.domain = domain;
			this.client = client;
		}

		public void changeDir(FileTransferChangeDirEvent event) {}

		public void connected(FileTransferConnectedEvent event) {}

		public void disconnected(FileTransferDisconnectedEvent event) {}

		public void upload(FileTransferUploadEvent event) {}

		public void download(FileTransferDownloadEvent event) {
			new ExternalFileDownloadEvent(
				domain,
				client.getHostname(),
				client.getPort(),
				event.getFilename(),
				event.getLocalPath(),
				event.getSize(),
				false
			).fire();
		}

		public void progress(FileTransferProgressEvent event) {}

		public void commandSent(FileTransferCommandEvent event) {}

		public void responseReceived(FileTransferResponseEvent event) {}

		public void deleteDir(FileTransferDeleteDirEvent event) {}

		public void deleteFile(FileTransferDeleteFileEvent event) {}

		public void renameFile(FileTransferRenameFileEvent event) {}

		public void createDir(FileTransferCreateDirEvent event) {}

	}

	private static class DownloadFiles implements Callable<Void> {

		private final TradingPartnerTransfer client;
		private final String remoteDirectory;
		private final String regexp;
		private final String transferMode;
		private final boolean performChecksum;

		private Queue<FileTransferRemoteFile> files;

		private static final String[] lookupStrings = new String[] {
			xorToString(toXorChars("")),
			xorToString(toXorChars(""))
		};

		private DownloadFiles(TradingPartnerTransfer client, String remoteDirectory, String regexp, String transferMode, boolean performChecksum) {
			this.client = client;
			this.remoteDirectory = remoteDirectory;
			this.regexp = regexp;
			this.transferMode = transferMode;
			this.performChecksum = performChecksum;
		}

		public Void call() throws Exception {
			try {
				client.connect();
				client.setDir(remoteDirectory);
				setupTransferMode();
				initFileQueue();
				downloadFiles();
				return null;
			} finally {
				client.disconnect();
			}
		}

		private void setupTransferMode() throws Exception {
			if (lookupStrings[0].equals(transferMode)) {
				client.setBinary();
			} else if (lookupStrings[1].equals(transferMode)) {
				client.setAscii();
			} else {
				client.setAuto(true);
			}
		}

		private void initFileQueue() throws Exception {
			if (files == null) {
				files = new ConcurrentLinkedQueue<FileTransferRemoteFile>(listRemoteFiles(regexp));
			}
		}

		@SuppressWarnings({"unchecked"})
		private Collection<FileTransferRemoteFile> listRemoteFiles(String expression) throws Exception {
			Collection<FileTransferRemoteFile> result = CollectionTools.newLinkedList();
			Pattern pattern = Pattern.compile(expression);
			for (Enumeration<FileTransferRemoteFile> i = client.getDirListing(); i.hasMoreElements(); ) {
				FileTransferRemoteFile next = i.nextElement();
				if (pattern.matcher(next.getFilename()).matches()) {
					result.add(next);
				}
			}
			return result;
		}

		private void downloadFiles() throws Exception {
			while (!files.isEmpty()) {
				String filename = files.peek().getFilename();
				client.download(filename);
				checkIntegrity(filename);
				files.poll();
			}
		}

		private void checkIntegrity(String filename) throws Exception {
			if (performChecksum) {
				client.checksum(new File(client.getLocalDir(), filename), filename);
			}
		}

		private static char[] toXorChars(String value) {
			char[] chars = value.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x41;
			}
			return chars;
		}

		// Decodes a string obfuscated with a repeating five-key XOR.
		private static String xorToString(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 70;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 127;
						break;
					case 3:
						key = 50;
						break;
					default:
						key = 65;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

	}

	private static final String[] lookupStrings = new String[] {
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};
}

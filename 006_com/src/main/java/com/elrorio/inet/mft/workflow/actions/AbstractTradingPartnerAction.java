package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FtpPassiveModeOperation;
import com.elrorio.filetransfer.TransferMode;
import com.elrorio.inet.mft.PartnerClientRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.TextUtil;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class AbstractTradingPartnerAction extends AbstractAction {

	protected static final String BINARY_MODE;
	protected static final String ASCII_MODE;
	protected static final String AUTO_MODE;

	protected static final PropertyDescriptor PRESERVE_TIMESTAMP_DESCRIPTOR;

	protected String partner;
	protected boolean passive;
	protected String transferMode;
	protected boolean preserveFileTimestamp = true;
	protected int retryLimit = 1;
	protected Time retryInterval;
	protected int threads;
	protected String debugFile;

	protected FileTransfer client;
	protected FileTransferOperation postConnectOperation;

	protected AbstractTradingPartnerAction(String name) {
		super(name);
	}

	public void setPartner(String partner) {
		Parameters.assertNotNull(partner);

		this.partner = partner;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public void setTransferMode(String transferMode) {
		Assert.notNull(transferMode);

		this.transferMode = transferMode;
	}

	public void setPreserveFileTimestamp(boolean preserveFileTimestamp) {
		this.preserveFileTimestamp = preserveFileTimestamp;
	}

	public void setRetryLimit(int limit) {
		this.retryLimit = Math.max(limit + 1, 1);
	}

	public void setRetryInterval(int seconds) {
		this.retryInterval = Time.seconds(seconds);
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setDebugFile(String debugFile) {
		this.debugFile = debugFile;
	}

	protected void initClient() throws Exception {
		PartnerClientRequest connectionDetails = domain.eventBus().post(new PartnerClientRequest(partner));
		client = connectionDetails.client;
		postConnectOperation = new FileTransferOperation.ComponentOperation(
				connectionDetails.operation,
				TransferMode.modeFor(transferMode),
				new FtpPassiveModeOperation(passive)
				);
		client.setPreserveFileDownloadTimestamp(preserveFileTimestamp);
		client.addFileTransferListener(
				new TradingPartnerTransferEventConverter(domain.eventBus(), client, partner));
		initLogging();
	}

	protected void connect() throws Exception {
		Exception ie = null;

		try {
			boolean c = ActionGroupName.current() != null;
			for (int i = 0; i < retryLimit; ++i) {
				if (i > 0) {
					retryInterval.sleepSafe();
				}
				try {
					client.connect();
					postConnectOperation.applyTo(client);
					return;
				}
				catch (Exception ex) {
					ie = ex;
				}
				if (!c) {
					break;
				}
			}

			throw ie;
		}
		catch (Exception e) {
			throw passThrough(e);
		}
	}

	protected void cleanup() {
		disconnect();
		cleanupLogging();
	}

	protected void disconnect() {
		try {
			client.disconnect();
		}
		catch (Exception e) {
		}
	}

	protected void initLogging() throws Exception {
		if (TextUtil.isNotBlank(debugFile)) {
			makeDebugFileDirectory();
			PrintStream debugStream = new PrintStream(new FileOutputStream(debugFile, true));
			client.setDebugStream(debugStream);
			client.setDebug(true);
		}
	}

	protected void cleanupLogging() {
		OutputStream debugStream = client.getDebugStream();

		StreamUtils.closeQuietly(debugStream);
	}

	protected void makeDebugFileDirectory() throws Exception {
		FileUtils.makeDirectories(new File(debugFile).getParentFile());
	}
	private static Exception passThrough(Exception e) {
		return e;
	}

	// decodes the class's string constants
	static {
		String[] strings = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0015';
		int index = -1;
		int key = 24;
		boolean secondPart = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 118;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += partLength) < encodedLength) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0006';
			index = -1;
			key = 63;
			secondPart = true;
		}

		ASCII_MODE = strings[4];
		BINARY_MODE = strings[1];
		AUTO_MODE = strings[2];
		PRESERVE_TIMESTAMP_DESCRIPTOR = new PropertyDescriptor(
				strings[0], 
				new BooleanField(true),
				false,
				false,
				strings[3]);
	}
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.BitRate;
import com.elrorio.util.BitRateUnit;

public abstract class AbstractAftpAction extends AbstractRemoteAction {
	protected static final String SECURITY_NO_PROTECTION;
	protected static final String SECURITY_FULL_TIME_PROTECTED;
	protected static final String SECURITY_AUTHENTICATION_PROTECTED;
	protected static final BitRateUnit BIT_RATE_UNIT;
	protected static final int BIT_RATE_STEP;
	protected String security;
	protected int downloadRate;
	protected int uploadRate;
	protected boolean enableCongestionControl = true;
	protected AftpFileTransfer client;
	private static final String[] strings;

	protected AbstractAftpAction(String id) {
		super(id);
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public void setDownloadRate(int downloadRate) {
		this.downloadRate = downloadRate;
	}

	public void setUploadRate(int uploadRate) {
		this.uploadRate = uploadRate;
	}

	public void setEnableCongestionControl(boolean enableCongestionControl) {
		this.enableCongestionControl = enableCongestionControl;
	}

	protected void initClient() throws Exception {
		client = new AftpFileTransfer(hostname, port, username, password, logger());
		client.addFileTransferListener(new FileTransferEventConverter(domain.getEventBus(), client));
		client.setUseCongestionControl(enableCongestionControl);
		initBitRate();
		initSecurityMode();
	}

	protected void connect() throws Exception {
		Exception ex = null;
		String flag = PartnerField.getFlag();
		for (int i = 0; i < retryLimit; i++) {
			if (i > 0) {
				retryInterval.sleepSafe();
			}
			try {
				client.connect();
				return;
			} catch (Exception connectError) {
				ex = connectError;
				if (flag == null) {
					break;
				}
			}
		}
		throw ex;
	}

	protected void cleanup() {
		client.disconnect();
		client.setDebugStream(System.out);
	}

	private void initBitRate() {
		if (downloadRate != 0) {
			client.setDownloadRate((new BitRate(downloadRate, BIT_RATE_UNIT)).inBitsPerSecond());
		}

		if (uploadRate != 0) {
			client.setUploadRate((new BitRate(uploadRate, BIT_RATE_UNIT)).inBitsPerSecond());
		}

	}

	protected void initSecurityMode() {
		String flag = PartnerField.getFlag();
		if (strings[2].equals(security)) {
			client.setSecurityMode(AftpFileTransfer.SecurityMode.AUTHENTICATION_PROTECTED);
			if (flag != null) {
				return;
			}
		}

		if (strings[3].equals(security)) {
			client.setSecurityMode(AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED);
			if (flag != null) {
				return;
			}
		}

		client.setSecurityMode(AftpFileTransfer.SecurityMode.NO_PROTECTION);
	}

	static {
		// decodes the string table: every chunk is xored with a key and a mask repeating every 7 characters,
		// and each chunk is followed by the length of the next one
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int chunkLength = 4;
		int key = 122;
		int position = -1;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 109;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 87;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 58;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < data.length()) {
				chunkLength = data.charAt(position);
			} else if (!lastPart) {
				data = "";
				chunkLength = 18;
				key = 124;
				position = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
		SECURITY_AUTHENTICATION_PROTECTED = strings[1];
		SECURITY_FULL_TIME_PROTECTED = strings[4];
		SECURITY_NO_PROTECTION = strings[0];
		BIT_RATE_UNIT = BitRateUnit.KBIT_PER_SECOND;
		BIT_RATE_STEP = (int) BitRateUnit.KBIT_PER_SECOND.factor;
	}
}

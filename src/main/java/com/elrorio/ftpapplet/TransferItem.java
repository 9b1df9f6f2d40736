package com.elrorio.ftpapplet;

import java.awt.Component;
import java.io.File;
import java.text.DecimalFormat;

public class TransferItem {
	public static final int SIDE_LOCAL = 0;
	public static final int SIDE_REMOTE = 1;
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_FAILED = 3;
	private static final double KILOBYTE = 1024.0;
	private static final double MEGABYTE = 1048576.0;
	private static final double GIGABYTE = 1.073741824E9;
	protected String localPath;
	protected String remotePath;
	protected int direction;
	protected long totalBytes;
	protected long transferredBytes;
	protected long startTime;
	protected int state = STATUS_WAITING;
	protected IconPanel component = null;
	public static int activeCount;

	private static final String[] decodedStrings = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
	};

	public TransferItem(String localPath, String remotePath, int direction) {
		this(localPath, remotePath, direction, 0,0);
	}
	
	public TransferItem(String localPath, String remotePath, int direction, long transferredBytes, long totalBytes) {

		String fileName = direction == SIDE_LOCAL ? (new File(localPath)).getName() : (new File(remotePath)).getName();
		
		this.localPath = normalizePath(localPath) + File.separator + fileName;
		this.remotePath = normalizePath(remotePath) + "" + fileName;
		this.direction = direction;
		this.transferredBytes = transferredBytes;
		this.totalBytes = totalBytes;
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof TransferItem) {
			result = (((TransferItem) obj).getLocalPath().equals(this.localPath) &&
					((TransferItem) obj).getRemotePath().equals(this.remotePath) &&
					((TransferItem) obj).getDirection() == this.direction);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return (this.localPath + String.valueOf(this.direction) + this.remotePath).hashCode();
	}

	public String getLocalPath() {
		return this.localPath;
	}

	public String getRemotePath() {
		return this.remotePath;
	}

	public int getDirection() {
		return this.direction;
	}

	public Component getComponent() {
		if (this.component == null) {
			this.component = IconPanel.create(this.direction, false);
		}
		return this.component;
	}

	public long getTotalBytes() {
		return this.totalBytes;
	}

	public void setTotalBytes(long bytes) {
		this.totalBytes = bytes;
	}

	public long getTransferredBytes() {
		return this.transferredBytes;
	}

	public void setTransferredBytes(long bytes) {
		this.transferredBytes = bytes;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	protected String formatSize(double size) {
		return formatSize(size, false);
	}

	protected String formatSize(double size, boolean appendB) {
		String str = null;

		final DecimalFormat decimalFormat = new DecimalFormat(decodedStrings[6]);

		if (size >= GIGABYTE) {
			str = decimalFormat.format(size / GIGABYTE) + decodedStrings[2];
		} else if (size >= MEGABYTE) {
			str = decimalFormat.format(size / MEGABYTE) + decodedStrings[4];
		} else if (size >= KILOBYTE) {
			str = decimalFormat.format(size / KILOBYTE) + decodedStrings[7];
		} else {
			str = decimalFormat.format(size) + decodedStrings[3];
		}
		if (appendB == true) {
			str += decodedStrings[5];
		}
		return str;
	}

	protected String formatTime(long seconds) {
		final DecimalFormat decimalFormat = new DecimalFormat(decodedStrings[1]);
		
		return new String(decimalFormat.format(seconds / 3600L) + "" + decimalFormat.format((seconds % 3600L) / 60L) + "" + decimalFormat.format(seconds % 3600L % 60L));
	}

	private String normalizePath(String path) {
		if(path == null)
			return "";

		String result = (new File(path)).
				getParent().
				replace("", "").
				replace("", "").
				replace(decodedStrings[0], "");

		if (result.equals("")) {
			result = "";
		}

		return result;
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x62);
		}

		return chars;
	}

	// Reverses the XOR obfuscation of a string literal with a five-character key.
	private static String xorDecode(char[] buf) {
		int key;
		for (int i = 0, iLen = buf.length; i < iLen; i++) {
			switch (i % 5) {
				case 0: key = 0x3e; break;
				case 1: key = 0x69; break;
				case 2: key = 0x01; break;
				case 3: key = 0x4b; break;
				default: key = 0x62;
			}
			buf[i] = (char)(buf[i] ^ key);
		}
		return new String(buf).intern();
	}
}

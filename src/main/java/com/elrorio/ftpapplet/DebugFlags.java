package com.elrorio.ftpapplet;

import java.awt.Component;
import java.io.File;
import java.text.DecimalFormat;

public class DebugFlags {


	public static final int TYPE_LOCAL = 0;

	public static final int TYPE_REMOTE = 1;


	public static final int STATE_IDLE = 0;

	public static final int STATE_ACTIVE = 1;


	public static final int STATE_PAUSED = 2;

	public static final int STATE_DONE = 3;


	private static final double KILOBYTE = 1024d;

	private static final double MEGABYTE = 1048576d; // Kilobyte^2;

	private static final double GIGABYTE = 1073741824d; // Kilobyte^3

	protected String localPath;

	protected String remotePath;


	protected int direction;


	protected long size;

	protected long startOffset;

	protected long startTime;


	protected int progress = 0;


	protected StatusIconPanel panel = null;

	public static int counter;

    private static final String[] lookupStrings;

    static {
        String[] lookupStringArray = new String[8];
        lookupStringArray[0] = decrypt(toKeyChars(""));
        lookupStringArray[1] = decrypt(toKeyChars(""));
        lookupStringArray[2] = decrypt(toKeyChars(""));
        lookupStringArray[3] = decrypt(toKeyChars(""));
        lookupStringArray[4] = decrypt(toKeyChars(""));
        lookupStringArray[5] = decrypt(toKeyChars(""));
        lookupStringArray[6] = decrypt(toKeyChars(""));
        lookupStringArray[7] = decrypt(toKeyChars(""));
        lookupStrings = lookupStringArray;
    }

	public DebugFlags(String localPath, String remotePath, int direction) {
		this(localPath, remotePath, direction, 0, 0);
	}


	public DebugFlags(String localPath, String remotePath, int direction, long startOffset, long size) {
		String fileName = (direction == TYPE_LOCAL) ? new File(localPath).getName() : new File(remotePath).getName();
		this.localPath = getParentPath(localPath) + File.separator + fileName;
		this.remotePath = getParentPath(remotePath) + "" + fileName;

		this.direction = direction;
		this.startOffset = startOffset;
		this.size = size;
		this.startTime = System.currentTimeMillis();
	}


	@Override
    public boolean equals(Object o) {
		boolean value = false;
		if (o instanceof DebugFlags) {
			value = ((DebugFlags) o).getLocalPath().equals(localPath) && ((DebugFlags) o).getRemotePath().equals(remotePath) && ((DebugFlags) o).getDirection() == direction;
		}
		return value;
	}


	@Override
    public int hashCode() {
		return (localPath + String.valueOf(direction) + remotePath).hashCode();
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public int getDirection() {
		return direction;
	}

	public Component getPanel() {
		if (panel == null) panel = StatusIconPanel.create(direction, false);
		return panel;
	}

	public long getSize() {
		return size;
	}


	public void setSize(long size) {
		this.size = size;
	}

	public long getStartOffset() {
		return startOffset;
	}


	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getProgress() {
		return progress;
	}


	public void setProgress(int progress) {
		this.progress = progress;
	}


	protected String formatSize(double size) {
		return formatSizeOrRate(size, false);
	}


	protected String formatSizeOrRate(double size, boolean isRate) {
		String str = null;
		DecimalFormat df = new DecimalFormat(lookupStrings[4]);
		if (size >= GIGABYTE) str = df.format(size / GIGABYTE) + lookupStrings[6];
		else if (size >= MEGABYTE) str = df.format(size / MEGABYTE) + lookupStrings[5];
		else if (size >= KILOBYTE) str = df.format(size / KILOBYTE) + lookupStrings[3];
		else str = df.format(size) + lookupStrings[2];

		if (isRate) str += lookupStrings[1];
		return str;
	}


	protected String formatElapsedTime(long seconds) {
		DecimalFormat df = new DecimalFormat(lookupStrings[0]);
		String hours = df.format(seconds / 3600);
		seconds %= 3600;
		String minutes = df.format(seconds / 60);
		seconds %= 60;
		String secs = df.format(seconds);
		return hours + "" + minutes + "" + secs;
	}


	private String getParentPath(String path) {
		if (path == null) return "";

		String parentPath = new File(path).getParent().replace("", "");
		parentPath = parentPath.replace("", "");
		parentPath = parentPath.replace(lookupStrings[7], "");

		if (parentPath.equals("")) parentPath = "";
		return parentPath;
	}

    private static char[] toKeyChars(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length < 2) cArray[0] ^= 41;
        return cArray;
    }

    private static String decrypt(char[] cArray) {
        for (int i = 0, length = cArray.length; i < length; i++) {
            cArray[i] ^= switch (i % 5) {
                case 1 -> 69;
                case 2 -> 24;
                case 3 -> 111;
                case 4 -> 41;
                default -> 115;
            };
        }
        return new String(cArray).intern();
    }

}

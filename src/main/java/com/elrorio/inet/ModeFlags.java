package com.elrorio.inet;

public final class ModeFlags {

	public static final int MODE_READ = 1;
	public static final int MODE_WRITE = 2;
	public static final int BYTE_MASK = 255;

	public static boolean isFlagSet(int flag) {
		return (flag & MODE_WRITE) == MODE_WRITE;
	}

	public static boolean isValidMode(int mode) {
		return (mode == MODE_READ) || (mode == MODE_WRITE) || (mode == (MODE_READ | MODE_WRITE));
	}

	private ModeFlags() {
	}
}

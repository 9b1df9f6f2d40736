package com.elrorio.inet.keyexchange;

public class DhKeyPair {
	public DhKeyPair(byte publicBytes[], byte privateBytes[]) {
		publicValue = publicBytes;
		privateValue = privateBytes;
	}

	public static void setFlag(int i) {
		flag = i;
	}

	public static int getFlag() {
		return flag;
	}

	public static int flagSelectedValue() {
		if (getFlag() != 0) {
			return 0;
		}
		return 84;
	}

	static {
		if (getFlag() != 0) {
			setFlag(61);
		}
	}

	public final byte publicValue[];
	public final byte privateValue[];

	private static int flag = 0;
}

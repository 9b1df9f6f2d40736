package com.elrorio.inet.keyexchange;

public class DhKeyPair
{
	public final byte publicKey[];
	public final byte privateKey[];

	static {
		if (DhKeyPair.getStrings() != null) {
			DhKeyPair.setStrings(new String[1]);
		}
	}

	public DhKeyPair(byte publicKey[], byte privateKey[])
	{
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	public static void setStrings(String[] strings) {
		DhKeyPair.strings = strings;
	}

	public static String[] getStrings() {
		return DhKeyPair.strings;
	}

	private static String[] strings;

}

package com.elrorio.inet.keyexchange;

public class KeyExchangeResult2 {
	
	public final byte[] publicKey;
	public final byte[] privateKey;
	
	private static String state;
	static {
		if(getState()==null) {
			setState("");
		}
	}

	public KeyExchangeResult2(byte[] publicKey ,byte[] privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}
	
	public static void setState(String s) {
	 state=s;
	}
	public static String getState() {
	 return state;
	}
	 
}

package com.elrorio.inet;

public class StatusLine extends InetStatusBase {

	// instance

	private static final long serialVersionUID = -8934967387907710858L;

	public final int code;
	public final String text;

	// factory

	public static StatusLine of(ServerRecord serverRecord) {
		return new StatusLine(serverRecord.code, serverRecord.message);
	}

	public static StatusLine of(ClientRecord clientRecord) {
		return new StatusLine(clientRecord.code, clientRecord.message);
	}

	public static StatusLine of(ProxyRecord proxyRecord) {
		return new StatusLine(proxyRecord.code, proxyRecord.message);
	}

	public StatusLine(int code, String text) {
		this.code = code;
		this.text = text;
	}
}

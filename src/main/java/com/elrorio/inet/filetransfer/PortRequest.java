package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PortRequest implements Request<PortRequestHandler> {

	private final String host;
	private final int port;
	private String path;

	public PortRequest(String host, int port) {
		Assert.notNull(host);
		this.host = host;
		Assert.greaterOrEqual(port, 0L, strings[0]);
		this.port = port;
	}

	public boolean accept(PortRequestHandler handler, EventContext context) throws RequestException {
		return handler.handle(this, context);
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		Assert.notNull(path);
		this.path = path;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(strings[1]).append(host).append('\'')
			.append(strings[3]).append(port).append(strings[2]).append(path).append('\'').append('}')
			.toString();
	}

	// decode encoded strings inline
	static private char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 82;
		}
		return chars;
	}

	static private String decodeString(char[] chars) {
	
		for (int i = 0, imax = chars.length; i < imax; i++) {
			chars[i] ^= (i % 5 == 0) ? 70 : ((i % 5 == 1) ? 87 : ((i % 5 == 2) ?  7 : ((i % 5 == 3) ?  26 : 82)));
		}
		return new String(chars).intern();
	}

	// decoded strings
	static private final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
}

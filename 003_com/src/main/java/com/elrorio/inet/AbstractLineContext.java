package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

public abstract class AbstractLineContext extends CommonEventContext implements
		MessageHandler, FinishHandler {
	protected static final byte[] EMPTY = {};
	protected static final byte[] LF = { '\n' };
	protected static final byte[] CRLF = { '\r', '\n' };
	protected static final byte[] DEFAULT_DELIMITER = CRLF;
	protected static final String DEFAULT_NAME;
	static {
		DEFAULT_NAME = xorDecode(xorChars(""));
	}

	protected static final String NAME;
	static {
		NAME = xorDecode(xorChars(""));
	}

	protected final long id;

	private static final String strings = xorDecode(xorChars(""));
	public AbstractLineContext(long id) {
		Assert.greaterOrEqual(id, 0L, strings);
		this.id = id;
	}

	public void handle(SessionEvent event) {
		registerHandlers(event.getConnection());
	}

	protected void registerHandlers(Connection2 conn) {
		conn.bind(Finish.class, this);
	}

	protected void runSession(Connection2 conn) throws HandleException {
		new SessionRunner(this, conn).run();
	}

	protected void stripTrailingNewline(Buffer buffer) {
		if (buffer.endsWith(CRLF)) {
			buffer.delete(buffer.getLength() - CRLF.length, buffer.getLength());
		} else if (buffer.endsWith(LF)) {
			buffer.delete(buffer.getLength() - LF.length, buffer.getLength());
		}
	}
	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}
	private static String xorDecode(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 118;
				break;
			case 1:
				b = 120;
				break;
			case 2:
				b = 3;
				break;
			case 3:
				b = 101;
				break;
			default:
				b = 91;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}
}

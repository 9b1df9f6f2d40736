/*
 * Wraps a single non-null log text in a manager message; LogMsg$Assembler writes and reads that
 * text as one string, and accept passes the message to a LogMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class LogMsg extends ManagerMsg {
	private final String log;

	public LogMsg(Session session, long id, String log) {
		super(session, id);
		// A null log is rejected here, so the assembler can write getLog() without a check.
		Assert.notNull(log);
		this.log = log;
	}

	public String getLog() {
		return log;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		// Only the id appears in the parameters; the log text itself is left out.
		return strings[1] + id;
	}

	/**
	 * The handler must implement LogMsg.Handler, or the cast throws ClassCastException.
	 */
	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	// masked string constants
	private static final String[] strings = {
		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars(""))
	};

	private static char[] toKeyedChars(String s) {
		char[] result = s.toCharArray();

		if (result.length < 2) {
			result[0] ^= (char) '2';
		}

		return result;
	}

	private static String decodeString(char[] s) {
		for (int index = 0, length = s.length; index < length; index++) {
			s[index] ^= key(index);
		}

		return new String(s).intern();
	}

	private static char key(int index) {
		return (char) new int[] { 'c', '_', '[', 'x', '2' }[index % 5];
	}

	public interface Handler extends EventHandler {
		void handle(LogMsg event);
	}
}

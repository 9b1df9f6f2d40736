/*
 * Carries one ManagerConfiguration as an immutable manager message, with the configuration checked
 * for null at construction. ManagerConfigurationMsg$Assembler converts the whole object to and
 * from bytes, and accept delivers the message to a ManagerConfigurationMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ManagerConfigurationMsg extends ManagerMsg {
	private final ManagerConfiguration configuration;

	public ManagerConfigurationMsg(Session session, long id, ManagerConfiguration configuration) {
		super(session, id);
		// A null is rejected here, so getConfiguration never returns null and the assembler can
		// store the configuration without a check.
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	public ManagerConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public String getName() {
		return strings[1];
	}

	@Override
	public String getParametersString() {
		// Only the id appears in the parameters; the configuration content is left out.
		return strings[0] + id;
	}

	/**
	 * The handler must implement ManagerConfigurationMsg.Handler; any other EventHandler raises
	 * ClassCastException.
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
			result[0] ^= (char) ')';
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
		return (char) new int[] { 'c', '\\', 'N', '\'', ')' }[index % 5];
	}

	public interface Handler extends EventHandler {
		void handle(ManagerConfigurationMsg event);
	}
}

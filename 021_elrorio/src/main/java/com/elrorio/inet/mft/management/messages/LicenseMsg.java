/*
 * Combines a License, the descriptor classes it allows, two permission flags and network interface
 * details into one immutable manager message. The constructor requires the license, the descriptor
 * array and the interface array to be non-null. Both arrays are stored and returned by reference,
 * so the caller and the message share them. LicenseMsg$Assembler converts the message to and from
 * bytes, and accept hands it to a LicenseMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class LicenseMsg extends ManagerMsg {
	private final License license;
	/**
	 * These are held as Class objects; the assembler writes their names and restores them with
	 * Class.forName, so every class must be loadable on the receiving side.
	 */
	private final Class[] allowedDescriptors;
	private final boolean clientKeysAllowed;
	private final boolean accountQuotaAllowed;
	/**
	 * Must not be null but may be empty; the elements themselves are not checked.
	 */
	private final NetworkInterfaceInfo[] interfaces;

	public LicenseMsg(Session session, long id, License license, Class[] allowedDescriptors, boolean clientKeysAllowed, boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces) {
		super(session, id);
		Assert.notNull(license);
		this.license = license;
		Assert.notNull(allowedDescriptors);
		this.allowedDescriptors = allowedDescriptors;
		// The flags are primitives, so only the three reference arguments are checked.
		this.clientKeysAllowed = clientKeysAllowed;
		this.accountQuotaAllowed = accountQuotaAllowed;
		Assert.notNull(interfaces);
		this.interfaces = interfaces;
	}

	public License getLicense() {
		return license;
	}

	public Class[] getAllowedDescriptors() {
		return allowedDescriptors;
	}

	public boolean isClientKeysAllowed() {
		return clientKeysAllowed;
	}

	public boolean isAccountQuotaAllowed() {
		return accountQuotaAllowed;
	}

	public NetworkInterfaceInfo[] getInterfaces() {
		return interfaces;
	}

	@Override
	public String getName() {
		// The name and parameter prefix come from strings, which is filled once when the class
		// loads.
		return strings[1];
	}

	@Override
	public String getParametersString() {
		return strings[0] + id;
	}

	/**
	 * The handler must implement LicenseMsg.Handler, or the cast throws ClassCastException.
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
			result[0] ^= (char) 'X';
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
		return (char) new int[] { 'K', '\\', 'L', 'H', 'X' }[index % 5];
	}

	public interface Handler extends EventHandler {
		void handle(LicenseMsg event);
	}
}

/*
 * Message carrying a license record, the descriptor classes it allows, two permission flags and a
 * list of network interfaces. The constructor rejects a null license, class array or interface
 * array through Assert.notNull; the flags are primitives. LicenseMsg$Assembler reads everything
 * back through the getters when storing.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.NetworkInterfaceInfo;

public class LicenseMsg extends ManagerMsg {

	private final LicenseRecord license;
	/**
	 * Filled from the constructor's classes parameter; the assembler sends each class by name and
	 * reloads it with Class.forName.
	 */
	private final Class[] allowedDescriptors;
	private final boolean clientKeysAllowed;
	private final boolean accountQuotaAllowed;
	private final NetworkInterfaceInfo[] interfaces;
	private static final String[] strings = new String[]{decodeString(decodeChars("")),decodeString(decodeChars(""))};

	public LicenseMsg(Session owner, long id, LicenseRecord license, Class[] classes, boolean clientKeysAllowed, boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces) {
		super(owner, id);
		Assert.notNull(license);
		this.license = license;
		Assert.notNull(classes);
		allowedDescriptors = classes;
		this.clientKeysAllowed = clientKeysAllowed;
		this.accountQuotaAllowed = accountQuotaAllowed;
		Assert.notNull(interfaces);
		this.interfaces = interfaces;
	}

	public LicenseRecord getLicense() {
		return license;
	}

	/**
	 * Returns the stored array itself, so writes into it change this message; getInterfaces
	 * behaves the same.
	 */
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
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // Only the id follows the fixed prefix; license details are left out.
        return strings[0]+id;
    }

    /**
     * The handler must implement LicenseMsg.Handler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length >= 2) {
			return c;
		}
		c[0] ^= 0x34;
		return c;
	}

	private static String decodeString(char[] c) {
		int i, j;
		char k;
		for (i = 0, j = c.length; j>i; ++i) {
			k = c[i];
			switch (i%5) {
				case 0: k ^= 0x23;
					break;
				case 1: k ^= 0x20;
					break;
				case 2: k ^= 0x1a;
					break;
				case 3: k ^= 0x3f;
					break;
				default: k ^= 0x34;
			}
			c[i] = k;
		}
		return new String(c).intern();
	}

    public interface Handler extends EventHandler {
        void handle(LicenseMsg event);
    }
}

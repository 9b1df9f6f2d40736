package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class StoreReverseProxyMessage implements Message<StoreReverseProxyMessage.Handler> {

	private String domainName;
	private ResourceDescriptor proxy;

	public StoreReverseProxyMessage(String domainName, ResourceDescriptor proxy) {
		this();
		setDomainName(domainName);
		setProxy(proxy);
	}

	public StoreReverseProxyMessage() {

	}

	public void accept(Handler visitor, ManagementConnection connection) {
		visitor.handle(this, connection);
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public ResourceDescriptor getProxy() {
		return proxy;
	}

	public void setProxy(ResourceDescriptor proxy) {
		Assert.notNull(proxy);
		this.proxy = proxy;
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreReverseProxyMessage message, ManagementConnection connection);
	}

	@Override
	public String toString() {
		return labels[1] + domainName + '\'' + labels[0] + proxy + '}';
	}

	private static final String[] labels = new String[]{
			"", "" };

	static {
		for (int i = 0; i < labels.length; i++) {
			labels[i] = decrypt(toChars(labels[i]));
		}
	}

	private static String decrypt(char[] chars) {
		int length = chars.length;

		// Decrypt
		for (int i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 99;
					break;
				case 1:
					chars[i] ^= 74;
					break;
				case 2:
					chars[i] ^= 68;
					break;
				case 3:
					chars[i] ^= 77;
					break;
				default:
					chars[i] ^= 29;
					break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 5 + 24);
		}
		return chars;
	}
}

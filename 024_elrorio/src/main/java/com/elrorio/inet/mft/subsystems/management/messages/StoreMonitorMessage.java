package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreMonitorMessage implements Message<StoreMonitorMessage.Handler> {

	private String domainName;
	private DirectoryMonitor monitor;

	public StoreMonitorMessage(String domainName, DirectoryMonitor monitor) {
		this();
		setDomainName(domainName);
		setMonitor(monitor);
	}

	public StoreMonitorMessage() {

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

	public DirectoryMonitor getMonitor() {
		return monitor;
	}

	public void setMonitor(DirectoryMonitor monitor) {
		Assert.notNull(monitor);
		this.monitor = monitor;
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreMonitorMessage message, ManagementConnection connection);

	}

	@Override
	public String toString() {
		return labels[0] + domainName + '\'' + labels[1] + monitor + '}';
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
					chars[i] ^= 104;
					break;
				case 1:
					chars[i] ^= 43;
					break;
				case 2:
					chars[i] ^= 25;
					break;
				case 3:
					chars[i] ^= 30;
					break;
				default:
					chars[i] ^= 120;
					break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 3 + 117);
		}
		return chars;
	}
}

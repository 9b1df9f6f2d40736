package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;

public class StoreGroupMessage implements Message<StoreGroupMessage.Handler> {

	private String domainName;
	private Group group;

	public StoreGroupMessage(String domainName, Group group) {
		setDomainName(domainName);
		setGroup(group);
	}

	public StoreGroupMessage() {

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

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		Assert.notNull(group);
		this.group = group;
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreGroupMessage message, ManagementConnection connection);
	}

	@Override
	public String toString() {
		return labels[1] + domainName + '\'' + labels[0] + group + '}';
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
					chars[i] ^= 114;
					break;
				case 1:
					chars[i] ^= 113;
					break;
				case 2:
					chars[i] ^= 6;
					break;
				case 3:
					chars[i] ^= 109;
					break;
				default:
					chars[i] ^= 53;
					break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0 + 53);
		}
		return chars;
	}
}

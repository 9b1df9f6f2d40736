package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreDomainMessage implements Message<StoreDomainMessage.Handler> {

	private DomainDescriptor descriptor;

	public StoreDomainMessage(DomainDescriptor descriptor) {
		this();
		setDescriptor(descriptor);
	}

	public StoreDomainMessage() {

	}

	public void accept(Handler visitor, ManagementConnection connection) {
		visitor.handle(this, connection);
	}

	public DomainDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(DomainDescriptor descriptor) {
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreDomainMessage message, ManagementConnection connection);
	}

	@Override
	public String toString() {
		return label + descriptor + '}';
	}

	private static final String label = decrypt(toChars(""));

	private static String decrypt(char[] chars) {
		int length = chars.length;
		// Decrypt
		for (int i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 83;
					break;
				case 1:
					chars[i] ^= 105;
					break;
				case 2:
					chars[i] ^= 13;
					break;
				case 3:
					chars[i] ^= 120;
					break;
				default:
					chars[i] ^= 6;
					break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 5 + 1);
		}
		return chars;
	}
}

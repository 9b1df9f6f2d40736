package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreDropZoneMessage implements Message<StoreDropZoneMessage.Handler> {

	private String domainName;
	private DropZoneDescriptor dropZone;

	public StoreDropZoneMessage(String domainName, DropZoneDescriptor dropZone) {
		setDomainName(domainName);
		setDropZone(dropZone);
	}

	public StoreDropZoneMessage() {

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

	public DropZoneDescriptor getDropZone() {
		return dropZone;
	}

	public void setDropZone(DropZoneDescriptor dropZone) {
		Assert.notNull(dropZone);
		this.dropZone = dropZone;
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreDropZoneMessage message, ManagementConnection connection);

	}

	@Override
	public String toString() {
		return labels[0] + domainName + '\'' + labels[1] + dropZone + '}';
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
					chars[i] ^= 50;
					break;
				case 1:
					chars[i] ^= 53;
					break;
				case 2:
					chars[i] ^= 41;
					break;
				case 3:
					chars[i] ^= 32;
					break;
				default:
					chars[i] ^= 59;
					break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 10 + 49);
		}
		return chars;
	}
}

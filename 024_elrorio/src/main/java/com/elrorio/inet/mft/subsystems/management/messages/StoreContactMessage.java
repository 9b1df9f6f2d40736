package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreContactMessage implements Message<StoreContactMessage.Handler> {

	private String domainName;
	private Contact contact;

	public StoreContactMessage(String domainName, Contact contact) {
		this();
		setDomainName(domainName);
		setContact(contact);
	}

	public StoreContactMessage() {

	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		Assert.notNull(contact);
		this.contact = contact;
	}

	public void accept(Handler visitor, ManagementConnection connection) {
		visitor.handle(this, connection);
	}

	public interface Handler extends HandlerBase {

		void handle(StoreContactMessage message, ManagementConnection connection);
	}

	@Override
	public String toString() {
		return labels[1] + domainName + '\'' + labels[0] + contact + '}';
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
					chars[i] ^= 65;
					break;
				case 1:
					chars[i] ^= 22;
					break;
				case 2:
					chars[i] ^= 120;
					break;
				case 3:
					chars[i] ^= 100;
					break;
				default:
					chars[i] ^= 12;
					break;
			}
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 6 + 6);
		}
		return chars;
	}
}

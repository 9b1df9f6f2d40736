package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;

public class StoreAccountTemplateMessage implements Message<StoreAccountTemplateMessage.Handler> {

	private String domainName;
	private AccountTemplate template;

	public StoreAccountTemplateMessage(String domainName, AccountTemplate template) {
		this();
		setDomainName(domainName);
		setTemplate(template);
	}

	public StoreAccountTemplateMessage() {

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

	public AccountTemplate getTemplate() {
		return template;
	}

	public void setTemplate(AccountTemplate template) {
		Assert.notNull(template);
		this.template = template;
	}

	@Override
	public String toString() {
		return labels[0] + domainName + '\'' + labels[1] + template + '}';
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreAccountTemplateMessage message, ManagementConnection connection);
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
					chars[i] ^= 113;
					break;
				case 1:
					chars[i] ^= 83;
					break;
				case 2:
					chars[i] ^= 59;
					break;
				case 3:
					chars[i] ^= 43;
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

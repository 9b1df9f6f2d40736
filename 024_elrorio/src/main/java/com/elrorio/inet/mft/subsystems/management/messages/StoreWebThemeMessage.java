package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreWebThemeMessage implements Message<StoreWebThemeMessage.Handler> {

	private String domainName;
	private WebTheme theme;

	public StoreWebThemeMessage(String domainName, WebTheme theme) {
		this();
		setDomainName(domainName);
		setTheme(theme);
	}

	public StoreWebThemeMessage() {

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

	public WebTheme getTheme() {
		return theme;
	}

	public void setTheme(WebTheme theme) {
		Assert.notNull(theme);
		this.theme = theme;
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreWebThemeMessage message, ManagementConnection connection);
	}

	@Override
	public String toString() {
		return labels[1] + domainName + '\'' + labels[0] + theme + '}';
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
					chars[i] ^= 68;
					break;
				case 1:
					chars[i] ^= 90;
					break;
				case 2:
					chars[i] ^= 8;
					break;
				case 3:
					chars[i] ^= 97;
					break;
				default:
					chars[i] ^= 27;
					break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 1 + 26);
		}
		return chars;
	}
}

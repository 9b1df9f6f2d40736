package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class ErrorMessage implements ManagementMessage<ErrorMessage.Handler> {

	public static final String UNSUPPORTED_MESSAGE = "";
	public static final String UNSUPPORTED_VERSION = "";
	public static final String BAD_CREDENTIALS = "";
	public static final String NOT_AUTHENTICATED = "";
	public static final String SERVER_ERROR = "";
	public static final String START_PROXY_ERROR = "";

	private String code;
	private String description;
	private static final String[] TEXTS = {decode(toChars("")),
			decode(toChars(""))};
	
	public ErrorMessage(String code, String description) {
		setCode(code);
		setDescription(description);
	}
	
	public ErrorMessage() {
		super();
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		Assert.notNull(code);
		this.code = code;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		Assert.notNull(description);
		this.description = description;
	}
	
	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
		return TEXTS[1] +
				code + '\'' +
				TEXTS[0] + description + '\'' +
				"";
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x67;
		}
		return chars;
	}

	// Restores a string kept in encoded form.
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 103;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public static interface Handler extends MessageHandler {

		public void handle(ErrorMessage message, AdministeredMessageConnection connection);

	}

}

package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.FtpConfiguration;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class FtpConfigurationMessage implements ManagementMessage<FtpConfigurationMessage.Handler> {

	private FtpConfiguration configuration;
	private static final String[] TEXTS = {decode(toChars("")),
			decode(toChars(""))};
	
	public FtpConfigurationMessage(FtpConfiguration configuration) {
		setConfiguration(configuration);
	}
	
	public FtpConfigurationMessage() {
		super();
	}
	
	public FtpConfiguration getConfiguration() {
		return configuration;
	}
	
	public void setConfiguration(FtpConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}
	
	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
		return TEXTS[0] + configuration + TEXTS[1] + super.toString();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x23;
		}
		return chars;
	}

	// Restores a string kept in encoded form.
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 35;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public static interface Handler extends MessageHandler {

		public void handle(FtpConfigurationMessage message, AdministeredMessageConnection connection);
		
	}

}

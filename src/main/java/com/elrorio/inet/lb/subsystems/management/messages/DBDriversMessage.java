package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class DBDriversMessage implements ManagementMessage<DBDriversMessage.Handler> {

	private String[] drivers;
	private static final String PREFIX = decode(toChars(""));
	
	public DBDriversMessage(String[] drivers) {
		setDrivers(drivers);
	}
	
	public DBDriversMessage() {
		super();
	}
	
	public String[] getDrivers() {
		return drivers;
	}
	
	public void setDrivers(String[] drivers) {
		Assert.notNull(drivers);
		this.drivers = drivers;
	}
	
	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
		return PREFIX +
				Arrays.toString(drivers) +
				"";
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3b;
		}
		return chars;
	}

	// Restores a string kept in encoded form.
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 59;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	public static interface Handler extends MessageHandler {

		public void handle(DBDriversMessage message, AdministeredMessageConnection connection);
		
	}

}

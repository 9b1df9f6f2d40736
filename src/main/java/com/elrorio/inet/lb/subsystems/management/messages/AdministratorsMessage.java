package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.Administrator;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

import java.util.Set;

public class AdministratorsMessage implements ManagementMessage<AdministratorsMessage.Handler> {

	private Set<Administrator> administrators;
	private static final String PREFIX = decode(toChars(""));
	
	public AdministratorsMessage(Set<Administrator> administrators) {
		Assert.notNull(administrators);
		this.administrators = administrators;
	}
	
	public AdministratorsMessage() {
		super();
	}
	
	public Set<Administrator> getAdministrators() {
		return administrators;
	}
	
	public void setAdministrators(Set<Administrator> administrators) {
		Assert.notNull(administrators);
		this.administrators = administrators;
	}
	
	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
		return PREFIX +
				administrators +
				'}';
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3f;
		}
		return chars;
	}

	// Restores a string kept in encoded form.
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 63;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	public static interface Handler extends MessageHandler {

		public void handle(AdministratorsMessage message, AdministeredMessageConnection connection);
		
	}

}

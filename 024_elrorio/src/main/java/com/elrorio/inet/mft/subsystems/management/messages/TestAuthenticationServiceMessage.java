package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestAuthenticationServiceMessage implements Message<TestAuthenticationServiceMessage.Handler> {
	
	private ServiceDescriptor descriptor;
	private String login;
	private String password;
	private String ip;

	public TestAuthenticationServiceMessage(ServiceDescriptor serviceDescriptor, String login, String password, String ip) {
		Assert.notNull(serviceDescriptor);
		this.descriptor = serviceDescriptor;
		Assert.notNull(login);
		this.login = login;
		Assert.notNull(password);
		this.password = password;
		Assert.notNull(ip);
		this.ip = ip;
	}

	public TestAuthenticationServiceMessage() {
	}

	@Override
	public void accept(Handler handler, ManagementConnection managementConnection) {
		handler.handle(this, managementConnection);
	}
	
	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(ServiceDescriptor descriptor) {
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		Assert.notNull(login);
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		Assert.notNull(password);
		this.password = password;
	}
	
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		Assert.notNull(ip);
		this.ip = ip;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(label[1]).append(descriptor).append(
				label[0]).append(login).append('\'').append(label[2]).append(label[3])
		.append(ip).append('\'').append('}');
		return sb.toString();
	}
	
	public static interface Handler extends Message.HandlerBase {

		public void handle(TestAuthenticationServiceMessage message, ManagementConnection managementConnection);

	}

	private static final String[] label = {
		decodeString(toMaskedChars("")), 
		decodeString(toMaskedChars("")), 
		decodeString(toMaskedChars("")), 
		decodeString(toMaskedChars("")), };
	

	private static char[] toMaskedChars(final String input) {
		final char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x45;
		return result;
	}

	// Reverses the position-dependent XOR masking of string constants.
	private static String decodeString(final char[] source) {
		final int sourceLen = source.length;
		for (int i = 0; sourceLen > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 69;
				break;
			}
			source[i] ^= (char) key;
		}
		return new String(source).intern();
	}


}

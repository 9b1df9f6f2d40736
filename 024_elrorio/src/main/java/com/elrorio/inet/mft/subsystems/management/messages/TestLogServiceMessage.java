package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestLogServiceMessage implements Message<TestLogServiceMessage.Handler>{
	
	private ServiceDescriptor descriptor;

	public TestLogServiceMessage(ServiceDescriptor serviceDescriptor) {
		Assert.notNull(serviceDescriptor);
		this.descriptor = serviceDescriptor;
	}

	public TestLogServiceMessage() {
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

	@Override
	public String toString()
	{
		return new StringBuilder(label).append(descriptor).append('}').toString();
	}

	public static interface Handler extends Message.HandlerBase {

		public void handle(TestLogServiceMessage message, ManagementConnection managementConnection);

	}

	private static final String label = decodeString(toMaskedChars(""));
	

	private static char[] toMaskedChars(final String input) {
		final char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x4a;
		return result;
	}

	// Reverses the position-dependent XOR masking of string constants.
	private static String decodeString(final char[] source) {
		final int sourceLen = source.length;
		for (int i = 0; sourceLen > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 9;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 74;
				break;
			}
			source[i] ^= (char) key;
		}
		return new String(source).intern();
	}


}

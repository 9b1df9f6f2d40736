package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class TestReverseProxyMessage implements Message<TestReverseProxyMessage.Handler>{
	
	private ResourceDescriptor descriptor;
	
	public TestReverseProxyMessage(ResourceDescriptor descriptor) {
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}
	
	public TestReverseProxyMessage() {
	}

	@Override
	public void accept(Handler handler, ManagementConnection managementConnection) {
		handler.handle(this, managementConnection);
	}
	
	public ResourceDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(ResourceDescriptor descriptor) {
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	@Override
	public String toString()
	{
		return new StringBuilder(label).append(descriptor).append('}').toString();
	}
	
	public static interface Handler extends Message.HandlerBase {
		
		public void handle(TestReverseProxyMessage message, ManagementConnection managementConnection);
		
	}

	private static final String label = decodeString(toMaskedChars(""));
	

	private static char[] toMaskedChars(final String input) {
		final char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 3;
		return result;
	}

	// Reverses the position-dependent XOR masking of string constants.
	private static String decodeString(final char[] source) {
		final int sourceLen = source.length;
		for (int i = 0; sourceLen > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 3;
				break;
			}
			source[i] ^= (char) key;
		}
		return new String(source).intern();
	}


}

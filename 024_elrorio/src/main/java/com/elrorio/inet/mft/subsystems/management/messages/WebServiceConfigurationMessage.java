package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

public class WebServiceConfigurationMessage implements Message<WebServiceConfigurationMessage.Handler>{
	
	private WebServiceDescriptor descriptor;

	public WebServiceConfigurationMessage(WebConfiguration webConfiguration, TaggedProperties[] rootProperties, byte[] serviceAccountKeystore) {
		this(new WebServiceDescriptor(webConfiguration, rootProperties, serviceAccountKeystore));
	}

	public WebServiceConfigurationMessage(WebServiceDescriptor descriptor) {
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public WebServiceConfigurationMessage() {
	}

	public WebServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(WebServiceDescriptor descriptor) {
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	@Override
	public void accept(Handler handler, ManagementConnection managementConnection) {
		handler.handle(this, managementConnection);
	}

	@Override
	public String toString()
	{
		return new StringBuilder(label).append(descriptor).append('}').toString();
	}
	
	public static interface Handler extends Message.HandlerBase {
		
		public void handle(WebServiceConfigurationMessage message, ManagementConnection managementConnection);
		
	}
	
	private static final String label = decodeString(toMaskedChars(""));


	private static char[] toMaskedChars(final String input) {
		final char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x27;
		return result;
	}

	// Reverses the position-dependent XOR masking of string constants.
	private static String decodeString(final char[] source) {
		final int sourceLen = source.length;
		for (int i = 0; sourceLen > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 39;
				break;
			}
			source[i] ^= (char) key;
		}
		return new String(source).intern();
	}

}

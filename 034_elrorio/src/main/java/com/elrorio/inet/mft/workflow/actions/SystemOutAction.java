package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

public class SystemOutAction extends AbstractAction {

	private static final String DESCRIPTION;

	private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
		new PropertyDescriptor(xorToString(toCharBuffer("")), true, new MemoField()), 
		LOG_ACTION_DESCRIPTOR
	};

	private String message;

	static {
		String s1 = "";

		DESCRIPTION = xorToString(toCharBuffer(s1));
	}
	
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}
	
	public String getDescription() {
		return DESCRIPTION;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	protected void execute() throws Exception {
		System.out.println(message);
		resultMessage = message;
	}

	// Prepares an obfuscated literal for decoding.
	private static char[] toCharBuffer(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = ((char)(chars[0] ^ 0x2B));
		}
		return chars;
	}

	// Decodes the characters in place with a repeating five-value XOR key.
	private static String xorToString(char[] chars)
	{
		for (int k = 0; k < chars.length; k++) {
			chars[k] = ((char)(chars[k] ^ new char[] { 84, 71, 80, 18, 43 }[(k % 5)]));
		}
		return new String(chars).intern();
	}
}

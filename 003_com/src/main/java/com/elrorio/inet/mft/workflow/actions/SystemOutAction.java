package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

public class SystemOutAction extends AbstractAction {

	private static final String DESCRIPTION = decode(toChars(""));

	private static final PropertyDescriptor[] DESCRIPTORS = {
		new PropertyDescriptor(decode(toChars("")), true, new MemoField()),
		SystemOutAction.LOG_ACTION_DESCRIPTOR
	};

	private String message;

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected void execute() throws Exception {
		System.out.println(message);
		resultMessage = message;
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		// a lone character gets its own mask
		if (chars.length < 2) {
			chars[0] ^= 0x66;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 100;
					break;
				default:
					mask = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}

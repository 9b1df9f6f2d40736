/*
 * Checks that a tag message names a target. When StringTools.isValidString rejects the target
 * name, the stored message text is written into the response with a false flag. A valid name
 * leaves the response untouched, and validate never throws.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

class TagNameValidator implements Validator<TagMessage> {
	
	private static final String message = decode(toCharBuffer(""));
	
	public void validate(TagMessage request, ResponseResult response) {
		if (!StringTools.isValidString(request.getTargetName())) {
            response.setText(message, false);
		}
	}
    
    private static char[] toCharBuffer(String s) {
		char[] buffer = s.toCharArray();
		if (buffer.length < 2) buffer[0] = (char) (buffer[0] ^ 0x59);
		return buffer;
	}
	
	/**
	 * XORs each character in place with a key chosen by its index modulo 5, then returns the
	 * interned string.
	 */
	private static String decode(char[] s) {
		for (int i = 0; i < s.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 72;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 89;
				break;
			}
			s[i] = (char) (s[i] ^ key);
		}
		return new String(s).intern();
	}

}

package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

class TagSaveValidator implements Validator<TagSaveMsg> {
	
	private static final String errorMessage = 
			decodeString(decodeChars(""));

	public void validate(TagSaveMsg request, ResponseResult result) {
		String pageName = request.getPageName();
		if (!StringTools.isValidString(pageName)) {
			result.setText(errorMessage, false);
		}
	}

    private static char[] decodeChars(String _toDecode) {
        char[] chars = _toDecode.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x48);
        return chars;
    }
    private static String decodeString(char[] _chars) {
        char[] result = _chars;
        for (int i = 0, max = result.length; i < max; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 47 :
                    i % 5 == 1 ? 78 :
                            i % 5 == 2 ? 120 :
                                    i % 5 == 3 ? 121 : 72));
        }
        return new String(result).intern();
    }


}

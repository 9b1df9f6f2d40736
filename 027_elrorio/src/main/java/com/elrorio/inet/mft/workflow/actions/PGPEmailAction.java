package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.SettingsPart;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction {

    protected static final String CHARSET = xorDecode(toXorChars(""));
    protected static final String BODY_SEPARATOR = xorDecode(toXorChars(""));

    protected String[] splitMessageData(SettingsPart settingsPart) throws Exception {
        return splitMessageData(StringTools.decode(settingsPart.toBytes(), CHARSET));
    }

    protected String[] splitMessageData(String messageAndBody) throws Exception {
        int splitIndex = messageAndBody.indexOf(BODY_SEPARATOR);
        String message = splitIndex > 0 ? messageAndBody.substring(0, splitIndex) : null;
        String body = splitIndex > 0
                ? messageAndBody.substring(splitIndex + BODY_SEPARATOR.length())
                : messageAndBody;
        return new String[]{message, body};
    }

	private static char[] toXorChars(String in) {
		char[] theChars = in.toCharArray();
		if(theChars.length < 2){
			theChars[0] = (char) (theChars[0] ^ 66);
		}
		return theChars;
	}

	private static String xorDecode(char[] in) {
		for(int i = 0, len=in.length; i < len; i++)
			in[i] = (char) (in[i] ^ (i%5 == 0 ? 40 : i%5 == 1 ? 90 : i%5 == 2 ? 26 : i%5 == 3 ? 115 : 66));
		return new String(in).intern();
	}

}

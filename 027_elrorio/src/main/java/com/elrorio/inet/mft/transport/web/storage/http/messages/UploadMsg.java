package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadMsg extends WebHttpMsg {

	private static final String name = decode(toMaskedChars(""));

	public UploadMsg(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		Handler handler = (Handler) eventHandler;
		handler.handle(this);
	}

	private static char[] toMaskedChars(String string) {
		final char[] chars = string.toCharArray();
		if (chars.length < 2) {
			int xorVal = 0x3e;
			chars[0] = (char) (chars[0] ^ xorVal);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int xorVal = 0;
			switch (i % 5) {
			case  0: {
				xorVal = 60;
				break;
			}
			case  1: {
				xorVal = 96;
				break;
			}
			case  2: {
				xorVal = 60;
				break;
			}
			case  3: {
				xorVal = 29;
				break;
			}
			case 4:
			default: {
				xorVal = 62;
				break;
			}
			}
			chars[i] = (char) (chars[i] ^ xorVal);
		}
		return new String(chars).intern();
	}

}

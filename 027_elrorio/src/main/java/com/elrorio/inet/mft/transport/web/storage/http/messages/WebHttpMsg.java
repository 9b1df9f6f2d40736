package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class WebHttpMsg extends WebMsg {

	public static final String PARAM_PATH;

	protected WebHttpMsg(FtpSession session, RequestContext requestContext, ResponseContext responseContext) {
		super(session, requestContext, responseContext);
	}

	protected WebHttpMsg(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}

	@Override
	public String getParametersString() {
		return "";
	}

	public String getPath() {
		final String path = requestContext.getParameter(PARAM_PATH);
		return path;
	}

	public String[] getPathes() {
		final String[] pathes = requestContext.getParameters(PARAM_PATH);
		return pathes;
	}

	static {
		PARAM_PATH = decode(toMaskedChars(""));
	}

	private static char[] toMaskedChars(String string) {
		final char[] chars = string.toCharArray();
		if (chars.length < 2) {
			int xorVal = 0x57;
			chars[0] = (char) (chars[0] ^ xorVal);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int xorVal = 0;
			switch (i % 5) {
			case  0: {
				xorVal = 9;
				break;
			}
			case  1: {
				xorVal = 99;
				break;
			}
			case  2: {
				xorVal = 78;
				break;
			}
			case  3: {
				xorVal = 21;
				break;
			}
			case 4:
			default: {
				xorVal = 87;
				break;
			}
			}
			chars[i] = (char) (chars[i] ^ xorVal);
		}
		return new String(chars).intern();
	}

}

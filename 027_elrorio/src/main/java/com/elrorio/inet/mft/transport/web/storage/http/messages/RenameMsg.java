package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class RenameMsg extends WebHttpMsg {

	private static final String OLD_NAME_PARAM;
	private static final String NEW_NAME_PARAM;
	private static final String[] messageParts;

	public RenameMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
		super(requestContext, responseContext);
	}

	public String getSource() {
		return requestContext.getRequest().getParameter(OLD_NAME_PARAM);
	}

	public String getDestination() {
		return requestContext.getRequest().getParameter(NEW_NAME_PARAM);
	}

	@Override
	public String getName() {
		return messageParts[0];
	}

	@Override
	public String getParametersString() {
		boolean b = ListMsg.branchFlag;

		final String str = messageParts[2] + getContext() +
				messageParts[1] + getDestination();
		if(b)
			AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
		return str;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		Handler handler = (Handler) eventHandler;
		handler.handle(this);
	}

	static {
		NEW_NAME_PARAM = decode(toMaskedChars(""));
		OLD_NAME_PARAM = decode(toMaskedChars(""));
		messageParts = new String[]{ decode(toMaskedChars("")), decode(toMaskedChars("")),
				decode(toMaskedChars("")) };
	}

	private static char[] toMaskedChars(String string) {
		final char[] chars = string.toCharArray();
		if (chars.length < 2) {
			int xorVal = 0x3c;
			chars[0] = (char) (chars[0] ^ xorVal);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int xorVal = 0;
			switch (i % 5) {
			case 0: {
				xorVal = 68;
				break;
			}
			case  1: {
				xorVal = 54;
				break;
			}
			case  2: {
				xorVal = 50;
				break;
			}
			case  3: {
				xorVal = 89;
				break;
			}
			case 4:
			default: {
				xorVal = 60;
				break;
			}
			}
			chars[i] = (char) (chars[i] ^ xorVal);
		}
		return new String(chars).intern();
	}

}

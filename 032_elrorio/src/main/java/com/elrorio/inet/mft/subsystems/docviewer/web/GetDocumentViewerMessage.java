package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Visitor;

import javax.servlet.http.HttpSession;

public class GetDocumentViewerMessage extends DocumentViewerMessage {
	private static final String[] strings = new String[]{decode(""), decode(""), decode("")};

	public static int fallbackFlag = 0;

	public GetDocumentViewerMessage(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		return strings[1] + getFilename();
	}

	public String getFilename() {
		return requestContext.getParameter(strings[2], "");
	}

	public String getMimeType() {
		HttpSession session = requestContext.getRequest().getSession(false);
		return session != null ? session.getServletContext().getMimeType(getFilename()) : null;
	}

	@Override
	protected void accept(Visitor handler) {
		((Handler) handler).handle(this);
	}

	protected void validate(DocumentValidator validator) {
		validator.validate(this, getResult());
	}

	// decodes a string by xor with a repeating five-value sequence
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= keyAt(i);
		}
		return new String(chars).intern();
	}

	private static char keyAt(int index) {
		switch (index % 5) {
			case 0:
				return 90;
			case 1:
				return 59;
			case 2:
				return 35;
			case 3:
				return 119;
			default:
				return 120;
		}
	}

	public static interface Handler extends Visitor {
		void handle(GetDocumentViewerMessage getDocumentViewerMessage);
	}
}

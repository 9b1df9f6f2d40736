package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.MessageVisitor;

public class GetDocumentViewerMessage extends DocumentViewerMessage {

	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode("")
	};

	public GetDocumentViewerMessage(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}

	@Override
	public String getName() {
		return STRINGS[2];
	}

	@Override
	public String getParametersString() {
		return STRINGS[1] + getFilename();
	}

	public String getFilename() {
		return requestContext.getParameter(STRINGS[0]);
	}

	@Override
	protected void accept(MessageVisitor messageVisitor) {
		((Handler) messageVisitor).handle(this);
	}

	protected void validate(DocumentValidator validator) {
        validator.validate(this, getResult());
	}

	// Decodes a stored string whose characters are XOR-ed with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 110;
					break;
			}
			chars[index] ^= key;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public interface Handler extends MessageVisitor {
		void handle(GetDocumentViewerMessage message);
	}
}

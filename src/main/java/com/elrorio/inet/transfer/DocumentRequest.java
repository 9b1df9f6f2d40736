package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DocumentRequest implements Request<DocumentRequestHandler> {

	private final String tag;

	private final String url;

	private final String label;

	private Document document;

	public DocumentRequest(String url, String label, String tag) {
		Assert.isValidString(url);
		this.url = url;
		Assert.isValidString(label);
		this.label = label;
		Assert.isValidString(tag);
		this.tag = tag;
	}

	public boolean accept(DocumentRequestHandler handler, EventContext context) throws Request.RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public String getLabel() {
		return label;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		Assert.notNull(document);
		this.document = document;
	}
}

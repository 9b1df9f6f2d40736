package com.elrorio.inet.mft;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

import java.util.Collections;
import java.util.List;

public class EmailFilesRequest implements Request<EmailFilesRequestHandler> {
	
	private final List<EmailFileDescriptor> files;

	public EmailFilesRequest(List<EmailFileDescriptor> files) {
		this.files = Collections.unmodifiableList(files);
	}

	public boolean accept(EmailFilesRequestHandler handler, EventContext context)
			throws RequestException {
		return handler.handle(this, context);
	}

	public void onNotHandled() throws RequestException {
		throw new Request.RequestNotHandledException(this);
	}
	
	public List<EmailFileDescriptor> getFiles() {
		return files;
	}

}

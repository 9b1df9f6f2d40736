package com.elrorio.inet.mft;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collections;
import java.util.List;

public class EmailFileListRequest implements Request<EmailFileListRequestHandler> {

    private final List<EmailFileDescriptor> descriptors;

    public EmailFileListRequest(List<EmailFileDescriptor> descriptors) {
        this.descriptors = Collections.unmodifiableList(descriptors);
    }

    public boolean accept(EmailFileListRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public List<EmailFileDescriptor> getDescriptors() {
        return descriptors;
    }


}

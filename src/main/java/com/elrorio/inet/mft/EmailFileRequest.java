package com.elrorio.inet.mft;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.net.URI;

public class EmailFileRequest implements Request<EmailFileRequestHandler> {

    private final EmailFileDescriptor fileDescriptor;
    private final String label;
    private final Integer position;

    private URI uri;

    public EmailFileRequest(EmailFileDescriptor fileDescriptor, String label, Integer position) {
        Assert.notNull(fileDescriptor);
        this.fileDescriptor = fileDescriptor;
        this.label = label;
        this.position = position;
    }

    @Override
    public boolean accept(EmailFileRequestHandler handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public EmailFileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public String getLabel() {
        return label;
    }

    public Integer getPosition() {
        return position;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        Assert.notNull(uri);
        this.uri = uri;
    }
}

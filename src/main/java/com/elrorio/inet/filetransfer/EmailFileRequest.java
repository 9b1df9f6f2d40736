package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.net.URI;

public class EmailFileRequest implements Request<EmailFileRequestHandler> {

    private final EmailFileDescriptor descriptor;
    private final String name;
    private final Integer sequence;
    private URI uri;

    public EmailFileRequest(EmailFileDescriptor descriptor, String name, Integer sequence) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.name = name;
        this.sequence = sequence;
    }

    @Override
    public boolean accept(EmailFileRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public EmailFileDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return name;
    }

    public Integer getSequence() {
        return sequence;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        Assert.notNull(uri);
        this.uri = uri;
    }

}

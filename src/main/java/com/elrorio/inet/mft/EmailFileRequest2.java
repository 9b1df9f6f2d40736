package com.elrorio.inet.mft;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class EmailFileRequest2 implements Request<EmailFileRequestHandler2> {

    private final String name;
    private EmailFileDescriptor descriptor;

    public EmailFileRequest2(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean accept(EmailFileRequestHandler2 handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public EmailFileDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(EmailFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }
}

package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class EmailFileRequest implements Request<EmailFileRequestHandler> {

    private final String name;
    private EmailFileDescriptor emailFile;

    public EmailFileRequest(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean accept(EmailFileRequestHandler emailFileRequestHandler, EventContext eventContext) throws RequestException {
        return emailFileRequestHandler.handle(this, eventContext);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public EmailFileDescriptor getEmailFile() {
        return emailFile;
    }

    public void setEmailFile(EmailFileDescriptor emailFile) {
        this.emailFile = emailFile;
    }
}

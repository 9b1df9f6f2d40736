package com.elrorio.inet.mft.management.client.gui.keymanager.server.csr;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.KeyPair;

class CsrRequestEvent extends AbstractEvent {

    private final String subject;
    private final KeyPair keyPair;
    private final String filePath;
    private Throwable error;

    public CsrRequestEvent(EventContext eventContext, String subject, KeyPair keyPair, String filePath) {
        super(eventContext);
        Assert.notNull(subject);
        this.subject = subject;
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        Assert.notNull(filePath);
        this.filePath = filePath;
    }

    public String getSubject() {
        return subject;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public String getFilePath() {
        return filePath;
    }

    public Throwable getError() {
        return error;
    }

    public void fail(Throwable error) {
        Assert.notNull(error);
        this.error = error;
        setHandled();
    }

    public CsrRequestEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();

        if (error != null)
            throw new HandleException(error, this);

        return this;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((CsrRequestHandler)eventHandler).writeCsrFile(this);
    }

}

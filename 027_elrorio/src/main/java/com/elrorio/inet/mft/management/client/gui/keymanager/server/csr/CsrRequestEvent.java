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
    private final String outputPath;
    private Throwable error;

    public CsrRequestEvent(EventContext context, String subject, KeyPair keyPair, String outputPath) {
        super(context);
        int count = CsrButton.createdCount;

        Assert.notNull(subject);
        this.subject = subject;
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        Assert.notNull(outputPath);
        this.outputPath = outputPath;
        if (AbstractEvent.a) {
            count++;
            CsrButton.createdCount = count;
        }
    }

    public String getSubject() {
        return subject;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        Assert.notNull(error);
        this.error = error;
        setHandled();
    }

    public CsrRequestEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        if (error != null) {
            throw new HandleException(error, this);
        }
        return this;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((CsrRequestHandler) handler).writeCsrFile(this);
    }
}

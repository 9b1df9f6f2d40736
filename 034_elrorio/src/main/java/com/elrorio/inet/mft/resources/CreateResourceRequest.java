package com.elrorio.inet.mft.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

public class CreateResourceRequest extends AbstractEvent {
    private final ResourceDescriptor descriptor;

    private Resource resource;

    private CreationException error;
    // public
    public CreateResourceRequest(EventContext context, ResourceDescriptor descriptor) {
        super(context);

        Assert.notNull(descriptor);

        this.descriptor = descriptor;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        Assert.notNull(resource);

        this.resource = resource;
        setHandled();
    }

    public Throwable getError() {
        return error;
    }

    public void setError(CreationException error) {
        Assert.notNull(error);

        this.error = error;
        setHandled();
    }

    public CreateResourceRequest fire() throws CreateResourceRequest.CreationException {
        iterateHandlers();

        if (!handled) throw new CreationException(creationFailedMessage);

        if (error != null) throw error;

        return this;
    }
    // AbstractEvent
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    // messages
    private static final String creationFailedMessage;

    static {
        creationFailedMessage = decodeString(prepareChars(""));
    }

    private static char[] prepareChars(String message) {
        char[] messageChars = message.toCharArray();
        if (messageChars.length < 2) messageChars[0] ^= 14;

        return messageChars;
    }

    // XOR-decodes an obfuscated message
    private static String decodeString(char[] messageChars) {
        int len = messageChars.length;

        for (int i = 0; i < len; i++) {
            char key;
            switch (i % 5) {
                case 0: { key = 'f'; break; }
                case 1: { key = 'g'; break; }
                case 2: { key = '|'; break; }
                case 3: { key = ' '; break; }
                default: { key = (char) 14; break; }
            }

            messageChars[i] ^= key;
        }

        return new String(messageChars).intern();
    }
}

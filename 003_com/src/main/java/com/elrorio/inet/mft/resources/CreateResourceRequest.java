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

    private static final String failureMessage = decodeToString(toCharBuffer(""));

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

    public CreateResourceRequest fire() throws CreationException {
        iterateHandlers();
        if (!handled) {
            throw new CreationException(failureMessage);
        } else if (error != null) {
            throw error;
        }
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toCharBuffer(String _s) {
        char[] _cs = _s.toCharArray();
        if (_cs.length < 2) {
            _cs[0] ^= 0x7c;
        }
        return _cs;
    }

    // xor decode
    private static String decodeToString(char[] _cs) {
        for(int _i = 0, _l = _cs.length; _l > _i; ++_i) {
            _cs[_i] ^= (_i % 5 == 0 ? 47 : _i % 5 == 1 ? 118 : _i % 5 == 2 ? 51 : _i % 5 == 3 ? 95 : 124);
        }
        return new String(_cs).intern();
    }
}

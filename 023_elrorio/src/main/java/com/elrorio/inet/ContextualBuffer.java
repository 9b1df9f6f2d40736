package com.elrorio.inet;

import com.elrorio.util.Assert;

public final
class ContextualBuffer
    extends DataBuffer {

    private final BufferContext context;

    public
    ContextualBuffer(byte[] buffer,
                     int length,
                     BufferContext context) {
        super(buffer, length);
        Assert.notNull(context);
        this.context = context;
    }


    public
    BufferContext getContext() {
        return context;
    }
}

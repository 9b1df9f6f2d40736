package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

public class TransferEvent extends com.elrorio.util.BaseEvent {

    public final String source;
    public final String destination;
    public final String name;
    public boolean overwrite;
    public OperationException error;

    public TransferEvent(EventContext context, String source, String destination, String name, boolean overwrite) {
        super(context);
        Parameters.assertNotNull(source);
        this.source = source;
        this.destination = destination;
        Parameters.assertNotNull(name);
        this.name = name;
        this.overwrite = overwrite;
    }

    @Override
    public boolean isComplete() {
        return super.isComplete();
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    public void setError(OperationException error) {
        Assert.notNull(error);
        this.error = error;
        notifyChanged();
    }

    public void throwIfFailed() throws OperationException {
        try {
            waitForCompletion();
            checkState();
            if (error != null) {
                throw error;
            }
        } catch (OperationException e) {
            throw passThrough(e);
        }
    }

    @Override
    protected void accept(com.elrorio.util.EventHandler observer) {
        ((InetEventHandler) observer).onTransferEvent(this);
    }

    private static OperationException passThrough(OperationException e) {
        return e;
    }
}

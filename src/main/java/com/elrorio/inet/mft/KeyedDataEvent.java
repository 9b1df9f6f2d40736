package com.elrorio.inet.mft;

import com.elrorio.util.AbstractEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Parameters;

public class KeyedDataEvent extends AbstractEvent {
    public final String algorithm;
    public final String identifier;
    private byte[] data;

    public KeyedDataEvent(EventContext context, String algorithm, String identifier) {
        super(context);
        Parameters.assertStringValid(algorithm);
        this.algorithm = algorithm;
        Parameters.assertStringValid(identifier);
        this.identifier = identifier;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        Parameters.assertNotNull(data);
        this.data = data;
        markFired();
    }

    @Override
    protected void accept(EventHandler2 visitor) {
        ((KeyedDataVisitor) visitor).visit(this);
    }

    public KeyedDataEvent commit() {
        dispatch();
        return this;
    }
}

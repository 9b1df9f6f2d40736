package com.elrorio.inet.mft;

import com.elrorio.util.AbstractEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventListener;
import com.elrorio.util.Parameters;

@SuppressWarnings({"unused"})
public class BinaryPayloadEvent extends AbstractEvent {

    private byte[] data;

    public final String key;
    public final String value;

    public BinaryPayloadEvent(EventContext source, String key, String value) {
        super(source);

        Parameters.assertStringValid(key);
        this.key = key;
        Parameters.assertStringValid(value);
        this.value = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        Parameters.assertNotNull(data);
        this.data = data;
        complete();
    }

    @Override
    protected void accept(EventListener listener) {
        ((BinaryPayloadEventListener) listener).handle(this);
    }

    public BinaryPayloadEvent touch() {
        fire();
        return this;
    }
}

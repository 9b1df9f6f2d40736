package com.elrorio.inet;

import com.elrorio.util.EventHandler2;

public class NamedValueEvent extends ClientEvent {

    public final String key;
    public final String value;

    public NamedValueEvent(ServiceRegistry client, String key, String value) {
        super(client);
        this.key = key;
        this.value = value;
    }

    @Override
    protected void accept(EventHandler2 handler) {
        ((NamedValueListener) handler).onNamedValue(this);
    }
}

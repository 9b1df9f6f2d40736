package com.elrorio.inet;

import java.util.Enumeration;

public class TransferEvent extends BaseEvent {
    private Enumeration elements;

    public TransferEvent(Object source, Enumeration elements) {
        super(source);
        this.elements = elements;
    }

    public Enumeration getElements() {
        return this.elements;
    }

    @Override
    public void dispatch(MessageListener2 panel) {
        if (panel != null) {
            panel.handleReadEvent(this);
        }
    }
}

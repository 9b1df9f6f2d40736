package com.elrorio.inet.cookie;

import java.util.Enumeration;

public class ListingEvent extends Node {

    private Enumeration entries;

    public ListingEvent(Object source, Enumeration entries) {
        super(source);
        this.entries = entries;
    }

    public Enumeration getEntries() {
        return entries;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if(visitor == null) {
            return;
        }
        visitor.accept(this);
    }
}

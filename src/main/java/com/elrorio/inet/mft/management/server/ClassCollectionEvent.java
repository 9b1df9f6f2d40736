/*
 * Collects Class objects from event handlers: dispatch runs the handler iteration, accept hands
 * this event to each handler as a ClassCollectionHandler so it can call addClass, and callers then
 * read the gathered classes with getClasses.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ClassCollectionEvent extends AbstractEvent {
    private final List classes = new ArrayList();

    public ClassCollectionEvent(EventContext context) {
        super(context);
    }

    public Class[] getClasses() {
        // Builds a fresh array, so callers changing it leave the list untouched.
        return (Class[])this.classes.toArray(new Class[this.classes.size()]);
    }

    public void addClass(Class clazz) {
        // Nulls are rejected; duplicates are kept in order.
        Assert.notNull(clazz);
        this.classes.add(clazz);
    }

    public ClassCollectionEvent dispatch() {
        this.iterateHandlers();
        return this;
    }

    /**
     * A handler that is not a ClassCollectionHandler throws ClassCastException here.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ClassCollectionHandler)handler).handle(this);
    }
}

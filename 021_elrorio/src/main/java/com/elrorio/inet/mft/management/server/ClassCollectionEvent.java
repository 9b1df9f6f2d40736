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
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    public void addClass(Class c) {
        Assert.notNull(c);
        this.classes.add(c);
    }

    public ClassCollectionEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ClassCollectionHandler) eventHandler).handleClassCollection(this);
    }
}

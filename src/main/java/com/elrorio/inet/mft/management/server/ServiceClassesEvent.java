package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ServiceClassesEvent extends AbstractEvent {

    private final List classes;

    public ServiceClassesEvent(EventContext context) {
        super(context);
        this.classes = new ArrayList();
    }

    public Class[] getClasses() {
        return (Class[])classes.toArray(new Class[classes.size()]);
    }

    public void addClass(Class clazz) {
        Assert.notNull(clazz);
        classes.add(clazz);
    }

    public ServiceClassesEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ServiceClassesEventListener)handler).onServiceClassesEvent(this);
    }
}

package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationClassListEvent extends AbstractEvent {
    
    private final List classes = new ArrayList();
    
    public AuthorizationClassListEvent(EventContext context) {
        super(context);
    }
    
    public Class[] getClasses() {
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    public void addClass(Class clazz) {
        Assert.notNull(clazz);
        classes.add(clazz);
    }
    
    public AuthorizationClassListEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AuthorizationClassListHandler) handler).handle(this);
    }
    
}

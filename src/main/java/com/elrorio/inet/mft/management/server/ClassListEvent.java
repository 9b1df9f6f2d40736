/*
 * Collects Class objects from event handlers. dispatch runs the registered handlers, and accept
 * passes this event to each one, which can add classes with addClass; getClasses then returns what
 * was collected.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ClassListEvent extends AbstractEvent {
    private final List classes = new ArrayList();

    public ClassListEvent(EventContext eventContext) {
        super(eventContext);
    }

    /**
     * Returns a new array in the order the classes were added, or an empty array when none were
     * added.
     */
    public Class[] getClasses() {
        return (Class[]) this.classes.toArray(new Class[this.classes.size()]);
    }

    public void addClass(Class interfaceClass) {
        Assert.notNull(interfaceClass);
        this.classes.add(interfaceClass);
    }

    public ClassListEvent dispatch() {
        this.iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler eventListener) {
        ((ClassListEventHandler) eventListener).handle(this);
    }
}

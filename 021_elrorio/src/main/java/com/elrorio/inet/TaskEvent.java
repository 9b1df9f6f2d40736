package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class TaskEvent extends AbstractEvent {
    private final boolean flag;
    private Task2 task;

    public TaskEvent(EventContext context, boolean flag) {
        super(context);
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public Task2 getTask() {
        return task;
    }

    public void setTask(Task2 t) {
        Assert.notNull(t);
        this.task = t;
        setHandled();
    }

    public TaskEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TaskEventHandler) handler).handle(this);
    }

}

package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ResultEvent extends AbstractEvent {
    private final Class sourceClass;
    private final Class targetClass;
    private ActionContextPanel result;

    public ResultEvent(EventContext eventcontext, Class fromClass, Class toClass) {
        super(eventcontext);
        Assert.notNull(fromClass);
        sourceClass = fromClass;
        Assert.notNull(toClass);
        targetClass = toClass;
    }

    public Class getSourceClass() {
        return sourceClass;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public ActionContextPanel getResult() {
        return result;
    }

    public void setResult(ActionContextPanel actioncontextpanel) {
        Assert.notNull(actioncontextpanel);
        result = actioncontextpanel;
        setHandled();
    }

    public ResultEvent dispatch() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        ((SelectionHandler) eventhandler).onSelection(this);
    }
}

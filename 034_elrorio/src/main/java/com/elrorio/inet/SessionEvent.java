package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SessionEvent extends ContextEvent {

    private final NamedEvent target;

    public SessionEvent(Session context, NamedEvent target) {
        super(context);
        Assert.notNull(target);
        this.target = target;
    }
    
    public NamedEvent getTarget() {
    	return target;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ClientListener) eventHandler).handle(this);
    }

}

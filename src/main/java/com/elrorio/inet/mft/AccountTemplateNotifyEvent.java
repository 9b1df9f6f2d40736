package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * AccountTemplateNotifyEvent
 */
public class AccountTemplateNotifyEvent extends AbstractEvent {

    private final AccountTemplate template;

    public AccountTemplateNotifyEvent(EventContext context, AccountTemplate template) {
        super(context);
        Assert.notNull(template);
        this.template = template;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((AccountTemplateNotifyListener)eventHandler).handle(this);
    }
}

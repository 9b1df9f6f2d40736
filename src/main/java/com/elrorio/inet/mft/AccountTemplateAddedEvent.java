package com.elrorio.inet.mft;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * AccountTemplateAddedEvent
 */
public class AccountTemplateAddedEvent extends AbstractDomainEvent {

    private final AccountTemplate template;

    public AccountTemplateAddedEvent(EventContext context, AccountTemplate template) {
        super(context);
        Assert.notNull(template);
        this.template = template;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    public String getTemplateName() {
        return template.getName();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((AccountTemplateAddedListener)eventHandler).handle(this);
    }
}

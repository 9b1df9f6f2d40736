package com.elrorio.inet.mft;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * AccountTemplateChangedEvent
 */
public class AccountTemplateChangedEvent extends AbstractDomainEvent {


    private final AccountTemplate template;

    public AccountTemplateChangedEvent(EventContext context, AccountTemplate template) {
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
        ((AccountTemplateChangedListener) eventHandler).handle(this);
    }
}

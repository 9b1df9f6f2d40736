package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountTemplatesEvent extends AbstractEvent {

    private final String accountTemplateName;

    private final AccountTemplate[] accountTemplates;

    public static int instanceCount;

    public AccountTemplatesEvent(EventContext context, String accountTemplateName, AccountTemplate[] accountTemplates) {
        super(context);

        Assert.isValidString(accountTemplateName);
        this.accountTemplateName = accountTemplateName;

        Assert.notNull(accountTemplates);
        this.accountTemplates = accountTemplates;

        if (AbstractEvent.instanceCount != 0) {
            ++AccountTemplatesEvent.instanceCount;
        }
    }

    public String getName() {
        return this.accountTemplateName;
    }

    public AccountTemplate[] getAccountTemplates() {
        return this.accountTemplates;
    }

    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResultEventHandler) handler).onResult(this);
    }

}

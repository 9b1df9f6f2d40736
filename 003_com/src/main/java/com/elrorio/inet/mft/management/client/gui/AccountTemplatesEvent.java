package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountTemplatesEvent extends AbstractEvent {

    private final String name;
    private final AccountTemplate[] templates;
    public static int createdCount = 0;

    public AccountTemplatesEvent(EventContext context, String name, AccountTemplate[] templates) {
        super(context);
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(templates);
        this.templates = templates;
        if (AbstractEvent.a) createdCount = createdCount + 1;
    }

    public String getName() {
        return name;
    }

    public AccountTemplate[] getTemplates() {
        return templates;
    }

    public void dispatch() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountTemplateListener) handler).handle(this);
    }
}

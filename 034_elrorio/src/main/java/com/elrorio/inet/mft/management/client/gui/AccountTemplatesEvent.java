package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountTemplatesEvent extends AbstractEvent {
    private final String name;
    private final AccountTemplate[] templates;
    public static int state;

    public AccountTemplatesEvent(EventContext context, String name, AccountTemplate[] templates) {
        super(context);
        int state = AccountTemplatesEvent.state;
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(templates);
        this.templates = templates;
        if (state != 0) AbstractEvent.swapPending = !AbstractEvent.swapPending;
    }

    public String getName() {
        return name;
    }

    public AccountTemplate[] getTemplates() {
        return templates;
    }

    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResourceEventHandler) handler).handle(this);
    }
}

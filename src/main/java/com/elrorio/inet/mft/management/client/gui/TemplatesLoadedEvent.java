package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class TemplatesLoadedEvent extends AbstractEvent {

    private final String name;
    private AccountTemplate[] templates;

    public TemplatesLoadedEvent(EventContext context, String name) {
        super(context);

        Assert.notNull(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AccountTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(AccountTemplate[] templates) {
        Assert.notNull(templates);
        this.templates = templates;

        setHandled();
    }

    public TemplatesLoadedEvent dispatch() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TemplatesLoadedHandler) handler).onTemplatesLoaded(this);
    }
}

package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface AccountTemplateListener extends EventHandler
{

    public abstract void handle(AccountTemplatesEvent accounttemplatesevent);
}

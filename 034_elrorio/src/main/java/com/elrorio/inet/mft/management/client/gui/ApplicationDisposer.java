package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.application.ApplicationDisposedEvent;

class ApplicationDisposer
    implements Runnable
{

    ApplicationDisposer(GuiClientApplication guiclientapplication)
    {
        application = guiclientapplication;
    }

    public void run()
    {
        (new ApplicationDisposedEvent(application)).fire();
    }

    final GuiClientApplication application;
}

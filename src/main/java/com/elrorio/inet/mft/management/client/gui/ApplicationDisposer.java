package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.application.ApplicationDisposedEvent;

class ApplicationDisposer
        implements Runnable
{
    final GuiClientApplication application;

    ApplicationDisposer( GuiClientApplication developerApplication )
    {
        application = developerApplication;
    }

    public void run()
    {
        new ApplicationDisposedEvent(application).fire();
    }
}

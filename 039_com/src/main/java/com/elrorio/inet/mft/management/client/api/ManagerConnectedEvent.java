package com.elrorio.inet.mft.management.client.api;

import com.elrorio.util.Event;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;

public class ManagerConnectedEvent implements Event<ManagerConnectedEvent.Handler>
{
    private final ManagerSubsystem manager;

    public ManagerConnectedEvent(ManagerSubsystem manager)
    {
        Parameters.assertNotNull(manager);
        this.manager = manager;
    }

    @Override
    public void accept(Handler handler, EventContext context)
    {
        handler.handle(this);
    }

    public ManagerSubsystem getManager()
    {
        return manager;
    }

    public static interface Handler extends EventHandler
    {
        void handle(ManagerConnectedEvent evt);
    }
}

package com.elrorio.inet.mft.management.client.api;

import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Parameters;

public class ManagerConnectedEvent implements EventHandler<ManagerConnectedEvent.Handler> {

    private final ManagerSubsystem manager;

    public ManagerConnectedEvent(ManagerSubsystem manager) {
        Parameters.assertNotNull(manager);

        this.manager = manager;
    }

    @Override
    public void accept(Handler handler, EventBus eventBus) {
        handler.handle(this);
    }

    /**
     * @return Manager instance which connected.
     */
    public ManagerSubsystem getManager() {
        return manager;
    }

    public interface Handler extends EventHandler2 {
        void handle(ManagerConnectedEvent event);
    }
}

package com.elrorio.inet.mft.management.client.api;

import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Parameters;

public class ManagerDisconnectedEvent implements EventHandler<ManagerDisconnectedEvent.Handler> {

    private final ManagerSubsystem manager;

    public ManagerDisconnectedEvent(ManagerSubsystem manager) {
        Parameters.assertNotNull(manager);

        this.manager = manager;
    }

    @Override
    public void accept(Handler handler, EventBus eventBus) {
        handler.handle(this);
    }

    /**
     * @return Manager instance which disconnected.
     */
    public ManagerSubsystem getManager() {
        return manager;
    }

    public interface Handler extends EventHandler2 {
        void handle(ManagerDisconnectedEvent event);
    }
}

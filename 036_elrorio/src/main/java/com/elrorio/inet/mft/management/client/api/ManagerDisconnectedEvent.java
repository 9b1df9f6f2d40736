package com.elrorio.inet.mft.management.client.api;

import com.elrorio.util.Assert;
import com.elrorio.util.CallbackType;
import com.elrorio.util.Callback;
import com.elrorio.util.EventBus;

public final class ManagerDisconnectedEvent implements CallbackType<ManagerDisconnectedEvent.Handler> {

    private final ManagerSubsystem manager;

    public ManagerDisconnectedEvent(ManagerSubsystem aManager) {
        Assert.notNull(aManager);
        manager = aManager;
    }

    @Override
    public void accept(ManagerDisconnectedEvent.Handler aHandler, EventBus anEventBus) {
        aHandler.handle(this);
    }

    public ManagerSubsystem getManager() {
        return manager;
    }

    public interface Handler extends Callback {

        void handle(ManagerDisconnectedEvent anEvent);

    }

}

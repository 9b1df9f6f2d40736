package com.elrorio.inet.mft.management.client.api;

import com.elrorio.util.Assert;
import com.elrorio.util.CallbackType;
import com.elrorio.util.Callback;
import com.elrorio.util.EventBus;

public final class ManagerConnectedEvent implements CallbackType<ManagerConnectedEvent.Handler> {

    private final ManagerSubsystem manager;

    public ManagerConnectedEvent(ManagerSubsystem aManager) {
        Assert.notNull(aManager);
        manager = aManager;
    }

    @Override
    public void accept(ManagerConnectedEvent.Handler aHandler, EventBus anEventBus) {
        aHandler.handle(this);
    }

    public ManagerSubsystem getManager() {
        return manager;
    }

    public interface Handler extends Callback {

        void handle(ManagerConnectedEvent anEvent);

    }

}

package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Event;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventQueue;
import com.elrorio.util.StateMachineException;

public class EndEvent extends Event<EndEvent.Handler> {

    @Override
    public void accept(Handler handler, EventQueue context) throws StateMachineException {
        handler.handle(this, context);
    }

    public interface Handler extends EventHandler {
        void handle(EndEvent event, EventQueue context) throws StateMachineException;
    }

}

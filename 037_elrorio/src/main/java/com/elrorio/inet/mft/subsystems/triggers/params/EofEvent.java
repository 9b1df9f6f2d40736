package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Event;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventQueue;
import com.elrorio.util.StateMachineException;

public class EofEvent extends Event<EofEvent.Handler>{
    public static int eventCount;

    @Override
    public void accept(Handler handler, EventQueue context) throws StateMachineException {
        handler.handle(this, context);
    }

    public interface Handler extends EventHandler {
        void handle(EofEvent event, EventQueue context) throws StateMachineException;
    }
}

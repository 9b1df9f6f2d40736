package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

public class EventBinding {

    public final EventContext context;
    public final ConnectionEventListener listener;

    public EventBinding(EventContext context, ConnectionEventListener listener) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }
}

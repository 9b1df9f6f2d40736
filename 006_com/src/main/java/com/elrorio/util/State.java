package com.elrorio.util;

import com.elrorio.util.lifecycle.StateException;

public abstract class State implements Stateful {
    public static final State END = new TerminalState();

    public void handle(StateHandler<?> handler, Dispatcher dispatcher) throws StateException {
        StateHandler<State> so =
                ((StateHandler<State>) handler);
        so.handle(this, dispatcher);
    }
}

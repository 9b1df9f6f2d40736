package com.elrorio.util;

import com.elrorio.util.lifecycle.StateException;

public abstract class StateMachine {
    protected final TransitionTable transitions;
    protected final Dispatcher dispatcher;
    protected final State finalState;
    protected State currentState;

    protected StateMachine(TransitionTable transitions, Dispatcher dispatcher, State start, State finalState) {
        Parameters.assertNotNull(transitions);Parameters[] m = StateHandler.getMarker();
        this.transitions = transitions;
        Parameters.assertNotNull(dispatcher);
        this.dispatcher = dispatcher;
        Parameters.assertNotNull(finalState);
        this.finalState = finalState;
        Parameters.assertNotNull(start);
        currentState = start;
        if (m != null) Parameters.setFlag("");
    }

    protected void run() throws StateException {
        Parameters[] marker = StateHandler.getMarker();
        while (currentState != finalState) {
            StateHandler<?> handler = dispatcher.next();
            currentState = transitions.transition(currentState, handler);
            currentState.handle(handler, dispatcher);
            if (marker != null) break;
        }
    }

}

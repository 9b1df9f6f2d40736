package com.elrorio.util;

public abstract class AbstractStateMachine {

    protected final TransitionTable transitions;
    protected final TaskQueue queue;
    protected final State finalState;

    protected State currentState;

    protected AbstractStateMachine(TransitionTable transitions, TaskQueue queue, State initialState, State terminalState) {
        Parameters.assertNotNull(transitions);
        this.transitions = transitions;
        Parameters.assertNotNull(queue);
        this.queue = queue;
        Parameters.assertNotNull(terminalState);
        this.finalState = terminalState;
        Parameters.assertNotNull(initialState);
        this.currentState = initialState;
    }

    protected void run() throws TransitionException {
        while (currentState != finalState) {
            StateHandler<?> task = queue.poll();
            currentState = transitions.next(currentState, task);
            currentState.handle(task, queue);
        }
    }

}

package com.elrorio.util;

/**
 * As it  implies AbstractStateMachine serves as  base class for state machine implementation.
 *
 */
public abstract class AbstractStateMachine {

    protected final TransitionFunction table;
    protected final ActionQueue queue;
    protected final State endState;
    protected State currentState;

    /**
     *
     * @param table transition table
     * @param queue state action queue
     * @param initState initial state
     * @param endState  end state
     */
    protected AbstractStateMachine(TransitionFunction table,
                                   ActionQueue queue,
                                   State initState,
                                   State endState) {
        Parameters.assertNotNull(table);
        this.table = table;
        Parameters.assertNotNull(queue);
        this.queue = queue;
        Parameters.assertNotNull(endState);
        this.endState = endState;
        Parameters.assertNotNull(initState);
        this.currentState = initState;
    }

    protected void run() throws StateActionException {
        while (currentState != endState) {
            final StateAction action = queue.take();
            currentState = table.next(currentState, action);
            currentState.accept(action, queue);
        }
    }
}

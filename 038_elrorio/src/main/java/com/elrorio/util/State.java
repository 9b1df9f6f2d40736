package com.elrorio.util;

/**
 *
 * Abstract state for state machines implementation and serves like holder
 * that passes to action queue by {@link StateAction state action}
 * {@link StateAction state action} in it's turn is able to manage on
 * current state and to pass them after to queue again.
 *
 */
public abstract class State implements Stateful {

    public static final State NULL_STATE = new NullState();

    public void accept(StateAction action, ActionQueue queue) throws StateActionException {
        action.handle(this, queue);
    }
}

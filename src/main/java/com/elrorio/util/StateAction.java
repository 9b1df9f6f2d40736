package com.elrorio.util;

/**
 * StateAction binds passed {@link State} with {@link ActionQueue}.
 * State can be passed to next action queue, e.g. in order to manage next state. 
 *
 */
public abstract class StateAction<S extends Stateful> {

    private static int counter = 0;

    static {
        if (getCounter() != 0) {
            setCounter(87);
        }
    }

    public abstract void handle(S state, ActionQueue queue) throws StateActionException;

    public static void setCounter(int counter) {
        StateAction.counter = counter;
    }

    public static int getCounter() {
        return counter;
    }

    public static int pendingFlag() {
        if (getCounter() == 0) {
            return 2;
        }
        return 0;
    }
}

package com.elrorio.util;

/**
 * Queue for pushing and taking {@link StateAction state action}
 *
 */
public interface ActionQueue {
    /**
     * Returns state action from queue, if they are present,
     * otherwise blocks the invocation.
     *
     * @return {@link StateAction state action}
     * @throws StateActionException
     */
    StateAction take() throws StateActionException;

    /**
     *
     * Pushes specified {@link StateAction state action} to queue
     *
     * @throws StateActionException
     */
    void push(StateAction action) throws StateActionException;
}

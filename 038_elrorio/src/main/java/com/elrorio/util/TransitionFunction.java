package com.elrorio.util;

public interface TransitionFunction {
    /**
     * Returns next state.
     *
     * @param from current state
     * @param event current event
     * @return next state
     * @throws TransitionException if {@code from} is invalid for {@code event}
     */
    State next(State from, StateAction event) throws TransitionException;
}

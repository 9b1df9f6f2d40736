package com.elrorio.util;

public interface TransitionTable {
    State transition(State current, StateHandler<?> handler) throws NoTransitionException;
}

package com.elrorio.util;

public interface TransitionFunction {

    State next(State from, Action2<?> action) throws NoTransitionException;
}

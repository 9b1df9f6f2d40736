package com.elrorio.util;

/**
 * @see TransitionMap
 * @see TransitionRule
 */
public interface TransitionFunction
{
    Node2 transition(Node2 current, Visitor<?> input) throws NoTransitionException;
}

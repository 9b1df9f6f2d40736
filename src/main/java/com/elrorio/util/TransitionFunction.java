package com.elrorio.util;

/**
 * <p>This interface defines the transition approach that 
 * will be used in state driven agents.</p>
 *
 * @see TransitionTable
 * @see Transition
 */
public interface TransitionFunction {

  /**
   * <p>This method represents the state transition
   * being represented by this transition function.
   * It should be supplied with a command or condition on
   * which to react.</p>
   * <p>Based on a starting state, the command will provide
   * the input to determine the appropriate end state.</p>
   *
   * @param currentState The starting point of the transition
   *                     for this state machine.
   * @param command      The conditional used to react to the
   *                     current state.
   *
   * @exception InvalidTransitionException if a failure occurs during
   * the transition operation caused by a problem with either of the parameters.
   */
  public State transition(State currentState, StateVisitor command) throws InvalidTransitionException;
}

package com.elrorio.util;

/**
 * <p>This class implements the base functionality necessary
 * for implementing a state machine with distinct start and
 * end states.  The Command pattern is also employed to
 * define what operations are carried out in each state.
 * These commands are supplied by and implement the
 * {@link StateVisitor} class.</p>
 * <p>The state machine transitions are represented by an
 * implementor of the {@link TransitionFunction} interface.</p>
 *
 * @see StateVisitor
 * @see TransitionFunction
 */
public abstract class AbstractStateMachine {

  /**
   * The state transition function for this state machine.
   */
  protected final TransitionFunction transitions;

  /**
   * The source of commands from which state transitions
   * follow.
   */
  protected final ActionSource input;

  /**
   * The state the state machine is in when all operations
   * have finished.
   */
  protected final State endState;

  /**
   * The current state of the state machine.
   */
  protected State currentState;

  /**
   * Creates a new AbstractStateMachine.
   *
   * @param transitions The transition function to follow.
   * @param input The source of commands for the state machine.
   * @param startState The starting state.
   * @param endState The state the state machine must be in to stop.
   */
  protected AbstractStateMachine(
    TransitionFunction transitions,
    ActionSource input,
    State startState,
    State endState) {

    Parameters.assertNotNull(transitions);
    this.transitions = transitions;

    Parameters.assertNotNull(input);
    this.input = input;

    Parameters.assertNotNull(endState);
    this.endState = endState;

    Parameters.assertNotNull(startState);
    this.currentState = startState;
  }

  /**
   * Called to run the state machine until it reaches
   * its end state.
   *
   * @exception com.elrorio.util.AsynchronousException if an asynchronous error
   * occurs while running the state machine.
   */
  protected void run2() throws AsynchronousException {
    while (currentState != endState) {
      StateVisitor command = input.take();
      currentState = transitions.transition(currentState, command);
      currentState.apply(command, input);
    }
  }
}

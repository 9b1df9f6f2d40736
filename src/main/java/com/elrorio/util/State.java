package com.elrorio.util;

/**
 * <p>This class defines the abstract interface a state
 * object must have.</p>
 */
public abstract class State implements Visitable {

  /**
   * The NULL state instance.
   */
  public static final State NULL = new NullState();

  /**
   * Applies the given command to this state.
   *
   * @param command the state machine's current command
   * @param clue    the sink for further commands of the state machine
   *
   * @exception com.elrorio.util.AsynchronousException if an asynchronous error
   * occurs during the operation.
   */
  public void apply(StateVisitor command, ActionSource clue) throws AsynchronousException {
    command.accept(this, clue);
  }
}

package com.elrorio.util;

/**
 * This class implements a state that does nothing.
 *
 */
final class NullState extends State {

  /**
   * Overrides the default implementation of the state operation.
   *
   * @param command the state machine's current command
   * @param clue    the sink for further commands of the state machine
   */
  @Override
  public void apply(StateVisitor command, ActionSource clue) throws AsynchronousException {
  }
}

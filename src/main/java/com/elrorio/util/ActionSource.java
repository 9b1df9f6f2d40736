package com.elrorio.util;

/**
 * <p>This interface defines a source and sink for
 * commands to be carried out.</p>
 */
public interface ActionSource {

  /**
   * Gets the next state visitor.
   *
   * @return The next state visitor on the command queue.
   *
   * @exception com.elrorio.util.AsynchronousException if the implementation
   * fails while getting the next state visitor.
   */
  public StateVisitor take() throws AsynchronousException;

  /**
   * Puts a state visitor on the queue of state visitors.
   *
   * @param visitor The state visitor to be put on the queue.
   *
   * @exception com.elrorio.util.AsynchronousException if the implementation
   * fails while putting this state visitor on the queue.
   */
  public void put(StateVisitor visitor) throws AsynchronousException;
}

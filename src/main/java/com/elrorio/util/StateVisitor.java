package com.elrorio.util;

/**
 * <p>This class defines the command operation for the
 * state driven approach.</p>
 * <p>As used in this library, this class represents
 * the command pattern applied to state transitions.</p>
 *
 * @param <H>   The class of visitable type this state visitor
 *              will be applied to.
 *
 * @see TransitionFunction
 */
public abstract class StateVisitor<H extends Visitable> {

  /**
   * <p>Method representing the command to carry out
   * while in the specified <code>state</code>. The
   * <code>sink</code> can be used to put the next
   * state operation onto the queue.</p>
   *
   * @param state   The state on which the command should
   *                perform its operations.
   * @param sink    The command sink used to place any
   *                further commands on to the work
   *                queue.
   *
   * @exception com.elrorio.util.AsynchronousException if thrown during execution.
   */
  public abstract void accept(H state, ActionSource sink) throws AsynchronousException;

  // Shared flag; flagGate() yields 118 while it is unset.
  private static int flag;

  public static void setFlag(final int value) {
    flag = value;
  }

  public static int getFlag() {
    return flag;
  }

  public static int flagGate() {
    return getFlag() == 0? 118: 0;
  }

  static {
    if (flagGate() == 0) {
      setFlag(105);
    }
  }
}

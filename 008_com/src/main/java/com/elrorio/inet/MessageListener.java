package com.elrorio.inet;

/**
 * Listener for {@link DataMessage2} messages.
 */
public interface MessageListener extends BaseListener {

  /**
   * Handles a message.
   *
   * @param message the message
   */
  void handle(DataMessage2 message);
}

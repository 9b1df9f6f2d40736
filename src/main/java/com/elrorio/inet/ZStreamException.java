package com.elrorio.inet;

import com.elrorio.util.Internal;

import java.io.IOException;

/**
 * Exception thrown when an underlying stream I/O error occurs.
 */
@Internal
public class ZStreamException extends IOException {

  /**
   * Creates a new ZStreamException.
   */
  public ZStreamException() {
  }

  /**
   * Creates a new ZStreamException with the specified message.
   */
  public ZStreamException(String message) {
    super(message);
  }
}

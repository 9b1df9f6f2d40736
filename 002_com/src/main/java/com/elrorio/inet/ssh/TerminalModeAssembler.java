package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The TerminalModeAssembler class is
 * designed for internal use only.
 */
public abstract class TerminalModeAssembler {
  /**
   * Mode value size.
   */
  protected static final int DATA_LENGTH = 5;

  /**
   * Retrieves mode code.
   *
   * @return mode code.
   */
  public abstract int getModeCode();

  /**
   * Retrieves processing modes class.
   *
   * @return processing modes class.
   */
  public abstract Class getModeClass();

  /**
   * Stores specified mode to specifed output stream.
   *
   * @param mode mode.
   * @param out output stream.
   *
   * @exception IOException indicates IO problems.
   */
  public abstract void storeMode(TerminalMode mode, OutputStream out)
      throws IOException;

  /**
   * Restores mode from specified input stream.
   *
   * @param in input stream.
   *
   * @return restored mode.
   *
   * @exception IOException indicates IO problems.
   */
  public abstract TerminalMode restoreMode(InputStream in) throws IOException;

  /**
   * Ensures specifed mode is supported by this assembler.
   *
   * @param mode mode to check.
   */
  protected void assertIsSupported(TerminalMode mode) {
    // The match is on the exact class, so a subclass of the handled mode class is rejected with
    // "bad mode".
    Assert.areEqual(mode.getClass(), getModeClass(), "bad mode");
  }
}

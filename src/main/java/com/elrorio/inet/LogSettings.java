package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.PrintStream;

/**
 * Holds logging settings: the log level and the output stream.
 */
public class LogSettings
{
  /**
   * This field holds the current logging level. It defaults to {@link com.elrorio.util.Logger.Level#OFF}.
   */
  private volatile Logger.Level level = Logger.Level.OFF;
  /**
   * This field holds the current logging output stream. It defaults to System.out
   */
  private volatile PrintStream output = System.out;

  /**
   * Gets the current log level.
   *
   * @return A {@link com.elrorio.util.Logger.Level} representing the current log level
   */
  public Logger.Level getLevel()
  {
    return level;
  }

  /**
   * Sets the current level for logging.
   *
   * @param aLevel A {@link com.elrorio.util.Logger.Level} representing the desired log level
   */
  public void setLevel(Logger.Level aLevel)
  {
    Assert.notNull(aLevel);
    level = aLevel;
  }

  /**
   * Gets the current output target for logging data.
   *
   * @return A {@link java.io.PrintStream} instance that the logging target is directed at
   */
  public PrintStream getOutput()
  {
    return output;
  }

  /**
   * Sets the current output target for logging.
   *
   * @param anOutput A {@link java.io.PrintStream} instance to which log data will be written
   */
  public void setOutput(PrintStream anOutput)
  {
    Assert.notNull(anOutput);
    output = anOutput;
  }

  /**
   * Creates a {@link com.elrorio.inet.ProtocolLogger} instance with the current log information.
   *
   * @return A {@link com.elrorio.inet.ProtocolLogger} instance
   */
  public ProtocolLogger createLogger()
  {
    return new ProtocolLogger(level, output);
  }
}

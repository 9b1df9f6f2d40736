package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Placeholder for commands that are not supported by this FTP implementation.
 */
public final class UnknownCommand extends Command {

  /**
   * Holds the whole line, which getName also returns unchanged as the name.
   */
  private final String commandLine;

  /**
   * Constructs object
   * @param session connection session
   * @param commandLine command line
   *
   * @throws IllegalArgumentException if <code>commandLine</code> is null
   */
  public UnknownCommand( Session session, String commandLine ) {
    super( session );
    // Null is rejected, but an empty line is accepted and gives an empty name.
    Assert.notNull( commandLine );
    this.commandLine = commandLine;
  }

  /**
   * Returns command line
   *
   * @return command line
   */
  public String getCommandLine() {
    return commandLine;
  }

  /**
   * Returns name of this command
   *
   * @return name of this command
   */
  public String getName() {
    // The entire command line is the name, so the parameters are reported as empty.
    return commandLine;
  }

  /**
   * Returns parameters as string. The whole command line is returned as the name, so this is
   * always empty.
   *
   * @return empty string
   */
  public String getParametersString() {
    return "";
  }

  protected void accept( EventHandler handler ) {
    ( (Handler) handler ).handle( this );
  }

  public interface Handler extends EventHandler {

    void handle( UnknownCommand unknownCommand );
  }
}

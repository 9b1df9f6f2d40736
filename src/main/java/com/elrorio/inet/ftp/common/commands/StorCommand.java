package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This command shall cause the server-DTP to accept the data transferred via the data connection
 * and to store the data as a file at the server site. If the file specified in the pathname
 * exists at the server site, then its contents shall be replaced by the data being transferred. A
 * new file shall be created at the server site if the file specified in the pathname does not
 * already exist.
 */
public final class StorCommand extends Command {

  /**
   * Never null or empty, because the constructor enforces it. A STAT pathname, by contrast, may be
   * empty.
   */
  private final String pathname;

  /**
   * Constructs object
   * @param session connection session
   * @param pathname pathname
   *
   * @throws IllegalArgumentException if <code>pathname</code> is null or empty
   */
  public StorCommand( Session session, String pathname ) {
    super( session );
    // Throws IllegalArgumentException for null or empty, so restoring a STOR line without a
    // pathname fails here instead of producing a command.
    Assert.isValidString( pathname );
    this.pathname = pathname;
  }

  /**
   * Returns pathname
   *
   * @return pathname
   */
  public String getPathname() {
    return pathname;
  }

  /**
   * Returns name of this command
   *
   * @return name of this command
   */
  public String getName() {
    return "STOR";
  }

  /**
   * Returns parameters as string in the following format:<pre>
   * <p/>
   * pathname=[pathname]</pre>
   * <p/>
   * This method does not return command name
   *
   * @return parameterized description of this command
   */
  public String getParametersString() {
    StringBuffer buf = new StringBuffer();
    buf.append( "pathname=" ).append( pathname );
    return buf.toString();
  }

  protected void accept( EventHandler handler ) {
    ( (Handler) handler ).handle( this );
  }

  public interface Handler extends EventHandler {

    void handle( StorCommand storCommand );
  }

  public static final class Assembler implements CommandAssembler {

    /**
     * Returns name of this command
     *
     * @return name of this command
     */
    public String getCommandName() {
      return "STOR";
    }

    /**
     * Returns command class
     *
     * @return command class
     */
    public Class getCommandClass() {
      return StorCommand.class;
    }

    /**
     * Returns description of this command
     *
     * @return description of this command
     */
    public String getCommandDescription() {
      return "Syntax: <SP> <pathname> <CRLF>. "
        + "Store the specified file.";
    }

    /**
     * Returns <code>true</code> if corresponding command is protocol extension
     *
     * @return <code>true </code> if command is protocol extension
     */
    public boolean isExtension() {
      return false;
    }

    /**
     * Name first, then pathname, and restoreCommand reads in the same order. The cast throws
     * ClassCastException for any other command type.
     */
    public void storeCommand( Command command, OutputStream out ) throws IOException {
      StorCommand typedCommand = (StorCommand) command;
      Lexeme.writeValue( getCommandName(), "UTF-8", false, false, out );
      Lexeme.writeValue( typedCommand.getPathname(), "UTF-8", false, true, out );
    }

    /**
     * Returns null when the stream names another command. The comparison ignores case.
     */
    public Command restoreCommand( Session session, InputStream in ) throws IOException {
      String commandName = Lexeme.readValue( in, false, "UTF-8" );
      if( !commandName.equalsIgnoreCase( getCommandName() ) ) {
        return null;
      }
      String pathname = Lexeme.readValue( in, true, "UTF-8" );
      return new StorCommand( session, pathname );
    }
  }
}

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
 * Sends the server a user name so that it can identify the user. This command must be followed by
 * either password (which should be set up using the PASS command) or an account name (which
 * requires the ACCT command) before that username can access the server. The USER command
 * accepts alphanumeric strings and symbols from the ASCII character when parsing.
 */
public final class UserCommand extends Command {

  /**
   * Never null or empty.
   */
  private final String username;

  /**
   * Constructs object
   * @param session connection session
   * @param username username
   *
   * @throws IllegalArgumentException if <code>username</code> is null or empty
   */
  public UserCommand( Session session, String username ) {
    super( session );
    // Throws IllegalArgumentException for null or empty, so restoring a USER line without a name
    // fails here.
    Assert.isValidString( username );
    this.username = username;
  }

  /**
   * Returns username
   *
   * @return user name
   */
  public String getUsername() {
    return username;
  }

  /**
   * Returns name of this command
   *
   * @return name of this command
   */
  public String getName() {
    return "USER";
  }

  /**
   * Returns parameters as string in the following format:<pre>
   * <p/>
   * username=[user name]</pre>
   * <p/>
   * This method does not return command name
   *
   * @return parameterized description of this command
   */
  public String getParametersString() {
    StringBuffer buf = new StringBuffer();
    // For example, username "guest" gives "username=guest".
    buf.append( "username=" ).append( username );
    return buf.toString();
  }

  protected void accept( EventHandler handler ) {
    ( (Handler) handler ).handle( this );
  }

  public interface Handler extends EventHandler {

    void handle( UserCommand userCommand );
  }

  public static final class Assembler implements CommandAssembler {

    /**
     * Returns name of this command
     *
     * @return name of this command
     */
    public String getCommandName() {
      return "USER";
    }

    /**
     * Returns command class
     *
     * @return command class
     */
    public Class getCommandClass() {
      return UserCommand.class;
    }

    /**
     * Returns description of this command
     *
     * @return description of this command
     */
    public String getCommandDescription() {
      return "Syntax: USER <SP> <username> <CRLF>."
        + " Specify the user name.";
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
     * Name, then username, and restoreCommand reads in the same order. The cast throws
     * ClassCastException for another command type.
     */
    public void storeCommand( Command command, OutputStream out ) throws IOException {
      UserCommand userCommand = (UserCommand) command;
      Lexeme.writeValue( getCommandName(), "UTF-8", false, false, out );
      Lexeme.writeValue( userCommand.getUsername(), "UTF-8", false, true, out );
    }

    /**
     * Returns null for another command name, matched ignoring case.
     */
    public Command restoreCommand( Session session, InputStream in ) throws IOException {
      String commandName = Lexeme.readValue( in, false, "UTF-8" );
      if( !commandName.equalsIgnoreCase( getCommandName() ) ) {
        return null;
      }
      String username = Lexeme.readValue( in, true, "UTF-8" );
      return new UserCommand( session, username );
    }
  }
}

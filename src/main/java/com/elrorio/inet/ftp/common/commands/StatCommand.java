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
 * This command shall inexpensively cause status information to be returned by the server.
 * <p>
 * If argument is specified also provides the information normally returned at data stream transfer
 * completion by the PORT and PASV commands
 * </p>
 */
public final class StatCommand extends Command {

  /**
   * Only null is rejected, so an empty pathname is accepted, which matches the optional argument
   * in the STAT syntax.
   */
  private final String pathname;

  /**
   * Constructs object
   * @param session connection session
   * @param pathname pathname
   *
   * @throws IllegalArgumentException if <code>pathname</code> is null
   */
  public StatCommand( Session session, String pathname ) {
    super( session );
    Assert.notNull( pathname );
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
    return "STAT";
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

    void handle( StatCommand statCommand );
  }

  public static final class Assembler implements CommandAssembler {

    /**
     * Returns name of this command
     *
     * @return name of this command
     */
    public String getCommandName() {
      return "STAT";
    }

    /**
     * Returns command class
     *
     * @return command class
     */
    public Class getCommandClass() {
      return StatCommand.class;
    }

    /**
     * Returns description of this command
     *
     * @return description of this command
     */
    public String getCommandDescription() {
      return "Syntax: STAT [<SP> <pathname>] <CRLF>. Request a status response.";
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
     * Writes the command name, then the pathname. restoreCommand reads them back in the same
     * order, so change the two methods together.
     */
    public void storeCommand( Command command, OutputStream out ) throws IOException {
      StatCommand typedCommand = (StatCommand) command;
      Lexeme.writeValue( getCommandName(), "UTF-8", false, false, out );
      Lexeme.writeValue( typedCommand.getPathname(), "UTF-8", false, true, out );
    }

    /**
     * Returns null rather than throwing when the stream names another command. The match ignores
     * case, so "stat" is accepted too.
     */
    public Command restoreCommand( Session session, InputStream in ) throws IOException {
      String commandName = Lexeme.readValue( in, false, "UTF-8" );
      if( !commandName.equalsIgnoreCase( getCommandName() ) ) {
        return null;
      }
      // An empty pathname still yields a command here, because the constructor only checks for
      // null.
      String pathname = Lexeme.readValue( in, true, "UTF-8" );
      if( pathname == null ) {
        pathname = "";
      }
      return new StatCommand( session, pathname );
    }
  }
}

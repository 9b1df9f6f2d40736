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
 * This command shall cause the file specified in the pathname to be stored at the server site.
 * <p>
 * If the file specified in the pathname exists at the server site, then its contents shall not be
 * replaced by the data being transferred. A new file shall be created at the server site if the
 * file specified in the pathname does not already exist.
 * </p>
 */
public final class StouCommand extends Command {

  /**
   * Null is rejected, but an empty prefix is allowed, matching the optional file prefix in the
   * STOU syntax.
   */
  private final String prefix;

  /**
   * Constructs object
   * @param session connection session
   * @param prefix prefix
   */
  public StouCommand( Session session, String prefix ) {
    super( session );
    Assert.notNull( prefix );
    this.prefix = prefix;
  }

  /**
   * Returns file prefix
   *
   * @return file prefix
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Returns name of this command
   *
   * @return name of this command
   */
  public String getName() {
    return "STOU";
  }

  /**
   * Returns parameters as string.
   * <p>
   * This method does not return command name
   *
   * @return parameterized description of this command
   */
  public String getParametersString() {
    StringBuffer buf = new StringBuffer();
    // An empty prefix produces just "prefix=".
    buf.append( "prefix=" ).append( prefix );
    return buf.toString();
  }

  protected void accept( EventHandler handler ) {
    ( (Handler) handler ).handle( this );
  }

  public interface Handler extends EventHandler {

    void handle( StouCommand stouCommand );
  }

  public static final class Assembler implements CommandAssembler {

    /**
     * Returns name of this command
     *
     * @return name of this command
     */
    public String getCommandName() {
      return "STOU";
    }

    /**
     * Returns command class
     *
     * @return command class
     */
    public Class getCommandClass() {
      return StouCommand.class;
    }

    /**
     * Returns description of this command
     *
     * @return description of this command
     */
    public String getCommandDescription() {
      return "Syntax: STOU [file prefix] <CRLF>. Store the file with unique name.";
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
     * Writes the name and then the prefix, even when the prefix is empty. restoreCommand relies on
     * that order.
     */
    public void storeCommand( Command command, OutputStream out ) throws IOException {
      StouCommand stouCommand = (StouCommand) command;
      Lexeme.writeValue( getCommandName(), "UTF-8", false, false, out );
      Lexeme.writeValue( stouCommand.getPrefix(), "UTF-8", false, true, out );
    }

    /**
     * Returns null for a different command name, matched ignoring case. Whatever is read after the
     * name becomes the prefix.
     */
    public Command restoreCommand( Session session, InputStream in ) throws IOException {
      String commandName = Lexeme.readValue( in, false, "UTF-8" );
      if( !commandName.equalsIgnoreCase( getCommandName() ) ) {
        return null;
      }
      String prefix = Lexeme.readValue( in, true, "UTF-8" );
      return new StouCommand( session, prefix );
    }
  }
}

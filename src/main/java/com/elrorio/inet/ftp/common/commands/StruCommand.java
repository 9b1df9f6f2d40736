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
 * The argument is a single Telnet character code specifying file structure described in FTP STD.
 * <p/>
 * Values are:
 * <pre header="CODE DEFINITION" bgcolor="#995ee">
 * F.....File (no record structure)
 * R.....Record structure
 * </pre>
 */
public final class StruCommand extends Command {

  /**
   * File (no record structure) structure
   */
  public static final String FILE = "F";

  /**
   * Record structure
   */
  public static final String RECORD = "R";

  /**
   * Always upper case, so it can be compared directly with FILE and RECORD. Other non-empty codes
   * are not rejected.
   */
  private final String value;

  /**
   * Constructs object
   * @param session connection session
   * @param structure structure code
   *
   * @throws IllegalArgumentException if <code>structure</code> is null or empty
   */
  public StruCommand( Session session, String structure ) {
    super( session );
    Assert.isValidString( structure );
    // Upper-casing here makes "f" and "F" the same value. storeCommand writes this stored value,
    // not the caller's input.
    this.value = structure.toUpperCase();
  }

  /**
   * Returns structure code
   *
   * @return structure code
   */
  public String getValue() {
    return value;
  }

  /**
   * Returns name of this command
   *
   * @return name of this command
   */
  public String getName() {
    return "STRU";
  }

  /**
   * Returns parameters as string in the following format:<pre>
   * <p/>
   * value=[structure code]</pre>
   * <p/>
   * This method does not return command name
   *
   * @return parameterized description of this command
   */
  public String getParametersString() {
    StringBuffer buf = new StringBuffer();
    buf.append( "value=" ).append( value );
    return buf.toString();
  }

  protected void accept( EventHandler handler ) {
    ( (Handler) handler ).handle( this );
  }

  public interface Handler extends EventHandler {

    void handle( StruCommand struCommand );
  }

  public static final class Assembler implements CommandAssembler {

    /**
     * Returns name of this command
     *
     * @return name of this command
     */
    public String getCommandName() {
      return "STRU";
    }

    /**
     * Returns command class
     *
     * @return command class
     */
    public Class getCommandClass() {
      return StruCommand.class;
    }

    /**
     * Returns description of this command
     *
     * @return description of this command
     */
    public String getCommandDescription() {
      return "Syntax: STRU <SP> <structure-code> <CRLF>."
        + " Set data structure.";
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
     * Writes the upper-cased code after the name, and restoreCommand reads in the same order.
     */
    public void storeCommand( Command command, OutputStream out ) throws IOException {
      StruCommand typedCommand = (StruCommand) command;
      Lexeme.writeValue( getCommandName(), "UTF-8", false, false, out );
      Lexeme.writeValue( typedCommand.getValue(), "UTF-8", false, true, out );
    }

    public Command restoreCommand( Session session, InputStream in ) throws IOException {
      String commandName = Lexeme.readValue( in, false, "UTF-8" );
      if( !commandName.equalsIgnoreCase( getCommandName() ) ) {
        return null;
      }
      // The constructor rejects null or empty, so a STRU line without a code throws
      // IllegalArgumentException instead of returning a command.
      String value = Lexeme.readValue( in, true, "UTF-8" );
      return new StruCommand( session, value );
    }
  }
}

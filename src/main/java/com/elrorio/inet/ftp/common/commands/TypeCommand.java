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
 * The argument specifies the representation type.
 * <p/>
 * Values for first parameter are:<pre header="CODE DEFINITION" bgcolor="#995ee">
 * =======
 * A   ASCII
 * E   EBCDIC
 * I   Image
 * L   Local
 * =======
 * </pre>
 */
public final class TypeCommand extends Command {

  /**
   * ASCII type
   */
  public static final String ASCII = "A";

  /**
   * EBCDIC type
   */
  public static final String EBCDIC = "E";

  /**
   * Image type
   */
  public static final String IMAGE = "I";

  /**
   * Local type
   */
  public static final String LOCAL = "L";
  
  /**
   * Always upper case, so "a" and "A" give the same type. Codes other than ASCII, EBCDIC, IMAGE
   * and LOCAL are not rejected.
   */
  private final String value;
  /**
   * Never null, and empty when the type code carries no extra parameter.
   */
  private final String additional;

  /**
   * Constructs object
   * @param session connection session
   * @param type type code
   * @param additional additional parameters
   *
   * @throws IllegalArgumentException if <code>type</code> is null or empty
   * @throws IllegalArgumentException if <code>additional</code> is null
   */
  public TypeCommand( Session session, String type, String additional ) {
    super( session );
    Assert.isValidString( type );
    // The type code is checked and upper-cased before additional is checked, so when both are
    // invalid the error concerns the type.
    this.value = type.toUpperCase();
    Assert.notNull( additional );
    this.additional = additional;
  }

  /**
   * Returns type code
   *
   * @return type code
   */
  public String getValue() {
    return value;
  }

  /**
   * Returns additional parameters
   *
   * @return additional parameters
   */
  public String getAdditional() {
    return additional;
  }

  /**
   * Returns name of this command
   *
   * @return name of this command
   */
  public String getName() {
    return "TYPE";
  }

  /**
   * Returns parameters as string in the following format:<pre>
   * <p/>
   * value=[type code]; additional=[additional parameters]</pre>
   * <p/>
   * This method does not return command name
   *
   * @return parameterized description of this command
   */
  public String getParametersString() {
    StringBuffer buf = new StringBuffer();
    // For example, type "a" with additional "N" gives "value=A; additional=N".
    buf.append( "value=" ).append( value ).append( "; additional=" ).append( additional );
    return buf.toString();
  }

  protected void accept( EventHandler handler ) {
    ( (Handler) handler ).handle( this );
  }

  public interface Handler extends EventHandler {

    void handle( TypeCommand typeCommand );
  }

  public static final class Assembler implements CommandAssembler {

    /**
     * Returns name of this command
     *
     * @return name of this command
     */
    public String getCommandName() {
      return "TYPE";
    }

    /**
     * Returns command class
     *
     * @return command class
     */
    public Class getCommandClass() {
      return TypeCommand.class;
    }

    /**
     * Returns description of this command
     *
     * @return description of this command
     */
    public String getCommandDescription() {
      return "Syntax: TYPE <SP> <type-code> <CRLF>. Set data type.";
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
     * Writes name, type code, then additional, even when additional is empty. restoreCommand reads
     * the three in this order.
     */
    public void storeCommand( Command command, OutputStream out ) throws IOException {
      TypeCommand typedCommand = (TypeCommand) command;
      Lexeme.writeValue( getCommandName(), "UTF-8", false, false, out );
      Lexeme.writeValue( typedCommand.getValue(), "UTF-8", false, true, out );
      Lexeme.writeValue( typedCommand.getAdditional(), "UTF-8", false, true, out );
    }

    public Command restoreCommand( Session session, InputStream in ) throws IOException {
      String commandName = Lexeme.readValue( in, false, "UTF-8" );
      if( !commandName.equalsIgnoreCase( getCommandName() ) ) {
        return null;
      }
      // Two tokens are read after the name. An absent additional (null) becomes "" below, because
      // the constructor rejects null.
      String value = Lexeme.readValue( in, false, "UTF-8" );
      String additional = Lexeme.readValue( in, false, "UTF-8" );
      return new TypeCommand( session, value, additional != null ? additional : "" );
    }
  }
}

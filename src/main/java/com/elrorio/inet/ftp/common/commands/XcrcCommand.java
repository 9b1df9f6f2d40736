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
 * This command shall cause file CRC sum to be calculated and reported immadiately after calculating
 * CRC sum without using data connection.
 * <p>
 * If the file specified in the pathname exists at the server site, then its CRC sum shall be
 * calculated using standard CRC.
 * </p>
 * <p>
 * Optional arguments specify start and end position of file part, CRC sum of which shall be
 * calculated.
 * </p>
 */
public final class XcrcCommand extends Command {

  private final String pathname;
  /**
   * Null when no start is given. When set, it lies between 0 and the ending position inclusive.
   */
  private final Long startingPosition;
  /**
   * Null when no end is given, and never negative.
   */
  private final Long endingPosition;

  /**
   * Constructs object
   * @param session connection session
   * @param pathname pathname
   * @param startingPosition starting position
   * @param endingPosition ending position
   *
   * @throws IllegalArgumentException if <code>pathname</code> is null or empty
   * @throws IllegalArgumentException if <code>startingPosition</code> is negative
   * @throws IllegalArgumentException if <code>endingPosition</code> is less than
   * <code>startingPosition</code>
   */
  public XcrcCommand( Session session, String pathname,
                      Long startingPosition, Long endingPosition ) {
    super( session );
    Assert.isValidString( pathname );
    this.pathname = pathname;
    if ( startingPosition != null ) {
      // The start must satisfy 0 <= start <= end. Start 10 with end 100 passes; start 200 with end
      // 100 fails with "bad bounds".
      Assert.inRangeInclusive( startingPosition, 0L, endingPosition, "bad bounds" );
    }
    if ( endingPosition != null ) {
      // Checked on its own because the end may be given alone, for example end 5 with no start.
      Assert.greaterOrEqual( endingPosition, 0L, "bad bounds" );
    }
    this.startingPosition = startingPosition;
    this.endingPosition = endingPosition;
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
   * Returns starting position
   *
   * @return starting position
   */
  public Long getStartingPosition() {
    return startingPosition;
  }

  /**
   * Returns ending position
   *
   * @return ending position
   */
  public Long getEndingPosition() {
    return endingPosition;
  }

  /**
   * Returns name of this command
   *
   * @return name of this command
   */
  public String getName() {
    return "XCRC";
  }

  /**
   * Returns parameters as string
   *
   * @return parameterized description of this command
   */
  public String getParametersString() {
    StringBuffer buf = new StringBuffer();
    buf.append( "pathname=" ).append( pathname ).append( "; " );
    buf.append( "start_position=" ).append( startingPosition ).append( "; " );
    // Null positions print as "null", for example "pathname=a.bin; start_position=null;
    // end_position=null".
    buf.append( "end_position=" ).append( endingPosition );
    return buf.toString();
  }

  protected void accept( EventHandler handler ) {
    ( (Handler) handler ).handle( this );
  }

  public interface Handler extends EventHandler {

    void handle( XcrcCommand xcrcCommand );
  }

  public static final class Assembler implements CommandAssembler {

    /**
     * Returns name of this command
     *
     * @return name of this command
     */
    public String getCommandName() {
      return "XCRC";
    }

    /**
     * Returns command class
     *
     * @return command class
     */
    public Class getCommandClass() {
      return XcrcCommand.class;
    }

    /**
     * Returns description of this command
     *
     * @return description of this command
     */
    public String getCommandDescription() {
      return "Syntax: XCRC [ SP <filename> "
        + "[ SP <EP> | SP <SP> SP <EP> ] ] <CRLF>. Compute file CRC sum.";
    }

    /**
     * Returns <code>true</code> if corresponding command is protocol extension
     *
     * @return <code>true </code> if command is protocol extension
     */
    public boolean isExtension() {
      // XCRC is flagged as an extension, unlike the other commands in this package shown here.
      return true;
    }

    public void storeCommand( Command command, OutputStream out ) throws IOException {
      XcrcCommand xcrcCommand = (XcrcCommand) command;
      Lexeme.writeValue( getCommandName(), "UTF-8", false, false, out );
      Lexeme.writeValue( xcrcCommand.getPathname(), "UTF-8", true, true, out );
      // positions are optional; a lone value is read back as the ending position
      if ( xcrcCommand.getStartingPosition() != null ) {
        Lexeme.writeValue( xcrcCommand.getStartingPosition().toString(), "UTF-8", false, true, out );
      }
      if ( xcrcCommand.getEndingPosition() != null ) {
        Lexeme.writeValue( xcrcCommand.getEndingPosition().toString(), "UTF-8", false, true, out );
      }
    }

    public Command restoreCommand( Session session, InputStream in ) throws IOException {
      String commandName = Lexeme.readValue( in, false, "UTF-8" );
      if( !commandName.equalsIgnoreCase( getCommandName() ) ) {
        return null;
      }
      // Tokens are positional. With two numbers after the pathname, the first is the start and the
      // second the end.
      String pathname = Lexeme.readValue( in, "UTF-8" );
      String startingPosition = Lexeme.readValue( in, false, "UTF-8" );
      String endingPosition = Lexeme.readValue( in, false, "UTF-8" );
      if ( startingPosition != null && endingPosition != null ) {
        // new Long throws NumberFormatException when a token is not a decimal number.
        return new XcrcCommand( session, pathname,
                                new Long( startingPosition ), new Long( endingPosition ) );
      }
      // A single number is taken as the end. For example, "XCRC a.bin 500" gives start null and
      // end 500, matching how storeCommand writes an end without a start.
      if ( startingPosition != null ) {
        return new XcrcCommand( session, pathname, null, new Long( startingPosition ) );
      }
      // With neither position present, both stay null.
      return new XcrcCommand( session, pathname, null, null );
    }
  }
}

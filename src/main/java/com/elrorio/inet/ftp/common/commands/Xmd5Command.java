/*
 * Models the XMD5 command, which carries a pathname and an optional byte range, and converts it to
 * and from a stream. The constructor checks the bounds before storing the three final fields. The
 * Assembler's storeCommand writes the name, the pathname and then each position that is not null.
 * restoreCommand reads the same tokens back in that order and maps them onto the constructor.
 * getCommandClass caches the class loaded by classForName in the static commandClass field.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Xmd5Command extends Command {

   //~--- constructors ----------------------------------------------------------------------------

   public Xmd5Command(Session session, String pathname, Long startingPosition, Long endingPosition) {
      super(session);
      Assert.isValidString(pathname);
      this.pathname = pathname;

      if (startingPosition != null) {
         // The start is checked only when one is given, with 0 and endingPosition as the bounds,
         // so it is tied to whatever end the caller passed.
         Assert.inRangeInclusive(startingPosition, new Long(0L), endingPosition, "bad bounds");
      }

      if (endingPosition != null) {
         // The ending position is checked against 0 on its own, so it is validated even when no
         // start is given.
         Assert.greaterOrEqual(endingPosition, new Long(0L), "bad bounds");
      }

      this.startingPosition  = startingPosition;
      this.endingPosition = endingPosition;

      // A single position is the ending position; two positions are the starting and ending positions.
   }

   //~--- methods ---------------------------------------------------------------------------------

   public String getPathname() {
      return pathname;
   }
   public Long getStartingPosition() {
      return startingPosition;
   }
   public Long getEndingPosition() {
      return endingPosition;
   }

   public String getName() {
      return "XMD5";
   }

   public String getParametersString() {
      // Absent positions show up as the text "null" through string concatenation, for example
      // "pathname=a.txt; start_position=null; end_position=500".
      return "pathname=" + pathname + "; start_position=" + startingPosition + "; end_position=" + endingPosition;
   }

   protected void accept(EventHandler eventhandler) {
      ((Handler)eventhandler).handle(this);
   }

   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         NoClassDefFoundError error = new NoClassDefFoundError();
         error.initCause(e);
         throw error;
      }
   }

   //~--- inner classes ---------------------------------------------------------------------------

   public static interface Handler extends EventHandler {

      //~--- methods -------------------------------------------------------------------------------

      public abstract void handle(Xmd5Command xmd5command);
   }

   public static final class Assembler implements CommandAssembler {

      public String getCommandName() {
         return "XMD5";
      }

      public Class getCommandClass() {
         return (commandClass != null)
                ? commandClass
                : (commandClass =
                   classForName("com.elrorio.inet.ftp.common.commands.Xmd5Command"));
      }

      public String getCommandDescription() {
         return
            "Syntax: XMD5 [ SP <filename> [ SP <EP> | SP <SP> SP <EP> ] ] <CRLF>. Compute file MD5 sum.";
      }

      public boolean isExtension() {
         return true;
      }

      public void storeCommand(Command command, OutputStream stream) throws IOException {
         // No class check precedes the cast, so any other command type fails here with
         // ClassCastException.
         Xmd5Command cmd  = (Xmd5Command)command;

         Lexeme.writeValue(getCommandName(), "UTF-8", false, false, stream);
         Lexeme.writeValue(cmd.getPathname()  , "UTF-8", true, true, stream);
         // Positions are written only when set, so a command with just an end writes one number,
         // which restoreCommand reads back as the ending position.
         if (cmd.getStartingPosition() != null) {
            Lexeme.writeValue(cmd.getStartingPosition().toString()  , "UTF-8", false, true, stream);
         }
         if (cmd.getEndingPosition() != null) {
            Lexeme.writeValue(cmd.getEndingPosition().toString()  , "UTF-8", false, true, stream);
         }
      }

      public Command restoreCommand(Session session, InputStream stream)
         throws IOException {
         if (!Lexeme.readValue(stream, false, "UTF-8").equalsIgnoreCase(
                  getCommandName())) {
            return null;
         } else {
            String pathname  = Lexeme.readValue(stream,"UTF-8" );
            // Both position tokens are read with the same call, and the branches below treat a
            // null token as absent.
            String startPosition  = Lexeme.readValue(stream, false ,"UTF-8" );
            String endPosition  = Lexeme.readValue(stream, false ,"UTF-8" );

            // Tokens map by count: "XMD5 f 10 500" gives start 10 and end 500, "XMD5 f 500" gives
            // only end 500, and "XMD5 f" gives neither. A non-numeric token makes new Long throw
            // NumberFormatException.
            if(startPosition != null && endPosition != null){
               return new Xmd5Command(session, pathname, new Long(startPosition), new Long(endPosition));
            }else if(startPosition != null){
               return new Xmd5Command(session, pathname, null, new Long(startPosition));
            }else {
               return new Xmd5Command(session, pathname, null, null );
            }
         }
      }
   }

   //~--- fields ----------------------------------------------------------------------------------

   private final String pathname;
   //optional start and end position parameter
   private final Long startingPosition;
   private final Long endingPosition;

   //~--- static fields ---------------------------------------------------------------------------

   static Class commandClass;
}

/*
 * Models the XMKD command, which carries a single pathname, and converts it to and from a stream.
 * The constructor passes the pathname through Assert.isValidString before keeping it in a final
 * field. The Assembler's storeCommand writes the name followed by the pathname. restoreCommand
 * reads the name, compares it ignoring case, then reads the pathname and hands it to the
 * constructor. getCommandClass caches the class loaded by classForName in the static commandClass
 * field.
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

public final class XmkdCommand extends Command {

   //~--- constructors ----------------------------------------------------------------------------

   public XmkdCommand(Session session, String pathname) {
      super(session);
      // Restored commands also pass through this check, so a pathname read from the stream is
      // validated the same way as one built in code.
      Assert.isValidString(pathname);
      this.pathname = pathname;
   }

   //~--- methods ---------------------------------------------------------------------------------

   public String getPathname() {
      return pathname;
   }

   public String getName() {
      return "XMKD";
   }

   public String getParametersString() {
      return "pathname=" + pathname;
   }

   /**
    * Only an XmkdCommand.Handler can receive this command; the cast fails for any other handler
    * type.
    */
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

      public abstract void handle(XmkdCommand xmkdcommand);
   }

   public static final class Assembler implements CommandAssembler {

      public String getCommandName() {
         return "XMKD";
      }

      public Class getCommandClass() {
         return (commandClass != null)
                ? commandClass
                : (commandClass =
                   classForName("com.elrorio.inet.ftp.common.commands.XmkdCommand"));
      }

      public String getCommandDescription() {
         return
            "Syntax: XMKD <SP> <pathname> <CRLF>. Create the specified directory.";
      }

      public boolean isExtension() {
         return true;
      }

      public void storeCommand(Command command, OutputStream stream) throws IOException {
         // No class check precedes the cast, so passing another command type throws
         // ClassCastException rather than reaching an Assert.
         XmkdCommand cmd  = (XmkdCommand)command;

         Lexeme.writeValue(getCommandName(), "UTF-8", false, false, stream);
         Lexeme.writeValue(cmd.getPathname(), "UTF-8", false, true, stream);
      }

      public Command restoreCommand(Session session, InputStream stream)
         throws IOException {
         if (!Lexeme.readValue(stream, false, "UTF-8").equalsIgnoreCase(
                  getCommandName())) {
            // A mismatched first token yields null, and in that case no pathname is read from the
            // stream.
            return null;
         } else {
            String pathname = Lexeme.readValue(stream, true, "UTF-8");
            return new XmkdCommand(session, pathname);
         }
      }
   }

   //~--- fields ----------------------------------------------------------------------------------

   private final String pathname;

   //~--- static fields ---------------------------------------------------------------------------

   static Class commandClass;
}

/*
 * Models the XRMD command with its single pathname and converts it to and from a stream. The
 * constructor checks the pathname with Assert.isValidString and keeps it in a final field.
 * storeCommand writes the command name and then the pathname. restoreCommand reads the name,
 * compares it ignoring case and, on a match, reads the pathname and constructs the command.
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

public final class XrmdCommand extends Command {

   //~--- constructors ----------------------------------------------------------------------------

   public XrmdCommand(Session session, String pathname) {
      super(session);
      Assert.isValidString(pathname);
      this.pathname = pathname;
   }

   //~--- methods ---------------------------------------------------------------------------------

   public String getPathname() {
      return pathname;
   }

   public String getName() {
      return "XRMD";
   }

   public String getParametersString() {
      // Produces "pathname=old", for example, for a command built with the pathname "old".
      return "pathname=" + pathname;
   }

   /**
    * The cast requires an XrmdCommand.Handler; any other EventHandler type fails with
    * ClassCastException.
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

      public abstract void handle(XrmdCommand xrmdcommand);
   }

   public static final class Assembler implements CommandAssembler {

      public String getCommandName() {
         return "XRMD";
      }

      public Class getCommandClass() {
         return (commandClass != null)
                ? commandClass
                : (commandClass =
                   classForName("com.elrorio.inet.ftp.common.commands.XrmdCommand"));
      }

      public String getCommandDescription() {
         return
            "Syntax: XRMD <SP> <pathname> <CRLF>. Remove the specified directory.";
      }

      public boolean isExtension() {
         return true;
      }

      public void storeCommand(Command command, OutputStream stream) throws IOException {
         // The cast is unchecked, unlike the Assert used by the parameterless commands, so a
         // non-XrmdCommand argument throws ClassCastException.
         XrmdCommand cmd  = (XrmdCommand)command;

         Lexeme.writeValue(getCommandName(), "UTF-8", false, false, stream);
         Lexeme.writeValue(cmd.getPathname(), "UTF-8", false, true, stream);
      }

      public Command restoreCommand(Session session, InputStream stream)
         throws IOException {
         if (!Lexeme.readValue(stream, false, "UTF-8").equalsIgnoreCase(
                  getCommandName())) {
            // On a name mismatch the method returns null at once, leaving the pathname token
            // unread.
            return null;
         } else {
            // The pathname goes through the constructor, so it gets the same isValidString check
            // as a command created directly.
            String pathname = Lexeme.readValue(stream, true, "UTF-8");
            return new XrmdCommand(session, pathname);
         }
      }
   }

   //~--- fields ----------------------------------------------------------------------------------

   private final String pathname;

   //~--- static fields ---------------------------------------------------------------------------

   static Class commandClass;
}

/*
 * Carries the command text Smtp has just flushed to the server, trailing CRLF included, to each
 * listener's commandSent callback.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpCommandEvent extends EventObject
{
   private String command;

   /**
    * SmtpCommandEvent constructor.
    *
    * @param source
    * @param command
    */
   public SmtpCommandEvent( Object source, String command )
   {
      super( source );
      this.command = command;
   }

   public String getCommand()
   {
      return command;
   }
}

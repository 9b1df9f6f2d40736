/*
 * Tells listeners that Smtp opened its socket streams to the configured hostname; connect fires it
 * before reading the greeting or sending EHLO.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpConnectedEvent extends EventObject
{
   private String hostname;

   /**
    * SmtpConnectedEvent constructor.
    *
    * @param source
    * @param hostname
    */
   public SmtpConnectedEvent( Object source, String hostname )
   {
      super( source );
      this.hostname = hostname;
   }

   public String getHostname()
   {
      return hostname;
   }
}

/*
 * Tells listeners that Smtp's disconnect finished; it fires even when no connection was open, but
 * not when disconnect throws.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpDisconnectedEvent extends EventObject
{
   private String hostname;

   /**
    * SmtpDisconnectedEvent constructor.
    *
    * @param source
    * @param hostname
    */
   public SmtpDisconnectedEvent( Object source, String hostname )
   {
      super( source );
      this.hostname = hostname;
   }

   public String getHostname()
   {
      return hostname;
   }
}

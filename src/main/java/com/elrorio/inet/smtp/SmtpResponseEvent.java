/*
 * Carries a full server reply, each line ending in CRLF; Smtp fires it only for replies that
 * readResponse accepts without throwing.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpResponseEvent extends EventObject
{
   private String response;

   /**
    * SmtpResponseEvent constructor.
    *
    * @param source
    * @param response
    */
   public SmtpResponseEvent( Object source, String response )
   {
      super( source );
      this.response = response;
   }

   public String getResponse()
   {
      return response;
   }
}

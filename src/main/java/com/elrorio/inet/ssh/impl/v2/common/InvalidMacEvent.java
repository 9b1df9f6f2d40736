/*
 * Session event raised for an incoming message whose MAC does not match. accept dispatches it to a
 * Handler, and AbstractTransportService handles it by logging a warning and closing the session.
 */
package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.protocol.AbstractSessionEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class InvalidMacEvent extends AbstractSessionEvent
{
   //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------

   public InvalidMacEvent(Session session)
   {
      super(session);
   }

   //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------

   protected void accept(EventHandler handler)
   {
      ((Handler) handler).handle(this);
   }

   //~ Inner Interfaces -------------------------------------------------------------------------------------------------------------------------------

   public interface Handler extends EventHandler
   {
      public void handle(InvalidMacEvent event);
   }
}

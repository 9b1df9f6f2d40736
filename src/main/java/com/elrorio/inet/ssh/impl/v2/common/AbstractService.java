/*
 * Base for SSH v2 session services that registers message assemblers on a session and ends a
 * session by sending a disconnect message before closing it.
 */
package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.util.event.CommonEventContext;

public abstract class AbstractService extends CommonEventContext
{
	protected void bindMessageAssemblers(Session session, SshMsgAssembler[] messageAssemblers)
   {
      for (int i = 0; i < messageAssemblers.length; i++)
      {
         SshMsgAssembler assembler = messageAssemblers[i];

         // Each assembler is stored twice: under its numeric message type, boxed as an Integer
         // key, and under every message class it handles. This lets the session find it from
         // either key.
         session.setOption(new Integer(assembler.getMessageType()), assembler);
         Class[] messageClasses = assembler.getMessageClasses();
         for (int j = 0; j < messageClasses.length; j++)
         {
            session.setOption(messageClasses[j], assembler);
         }
      }
   }

   protected void disconnect(Session session, int reason, String description)
   {
      // The disconnect is sent before close so that it can still reach the peer; the language tag
      // is fixed to "en".
      new SshMsgDisconnect(session, reason, description, "en").send();
      session.close();
   }
}

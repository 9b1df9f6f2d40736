/*
 * Base for per-session open-file or directory objects. Each one registers itself for
 * SessionClosedEvent on creation and calls destroy when its own session closes. Subclasses extend
 * destroy to release resources and call super.destroy, which unregisters the handler.
 */
package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionClosedEvent;
import com.elrorio.util.Assert;

public abstract class FileSystemEntry implements SessionClosedEvent.Handler {
   protected final Session session;

   protected FileSystemEntry(Session session) {
      Assert.notNull(session);
      this.session = session;
      this.session.bind(sessionClosedEventClass == null ? (sessionClosedEventClass = classForName("com.elrorio.inet.protocol.SessionClosedEvent")) : sessionClosedEventClass, this);
   }

   public void handle(SessionClosedEvent event) {
      // Close events for any other session are ignored.
      if (event.getSession() != session) return;
	  destroy();
   }

   public void destroy() {
      session.unbind(sessionClosedEventClass == null ? (sessionClosedEventClass = classForName("com.elrorio.inet.protocol.SessionClosedEvent")) : sessionClosedEventClass, this);
   }
   /**
    * Cached Class object, resolved on first use by the constructor or by destroy.
    */
   static  Class sessionClosedEventClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException _ex)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(_ex);
        }
    }
}

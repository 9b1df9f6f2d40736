/*
 * A session request that asks handlers for a numeric id; fire iterates the handlers and then
 * asserts that one of them answered by calling setId.
 */
package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class GetIdRequest extends AbstractSessionRequest {
   private Long id;

   public GetIdRequest(Session session) {
      super(session);
   }

   /**
    * Valid only after setId, since id stays null until then.
    */
   public long getId() {
      return id.longValue();
   }

   public void setId(long id) {
      this.id = new Long(id);
	  setHandled();
   }

   public GetIdRequest fire() {
      iterateHandlers();
	  assertHandled();
      return this;
   }

   protected void accept(EventHandler handler) {
      ((Handler)handler).handle(this);
   }

   public static interface Handler extends EventHandler {
      void handle(GetIdRequest request);
   }
}

package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResponseEvent extends AbstractHandledEvent
{

   // -- Constructors

   /**
    * Creates a response event.
    * @param session session
    * @param owner event owner
    */
   public ResponseEvent(Session session, SessionBoundHandler owner)
   {
      super(session);
      this.owner = owner;
   }


   // -- Getters/Setters

   public SessionBoundHandler getOwner()
   {
      return owner;
   }

   public byte[] getResponse()
   {
      return response;
   }

   public void setResponse(byte[] response)
   {
      Assert.notNull(response);
      this.response = response;
      setHandled();
   }


   // -- General Methods

   /**
    * Dispatches this event to its handlers.
    * @throws HandleException if no handlers handled this event
    */
   public ResponseEvent dispatch() throws HandleException
   {
      iterateHandlers();
      assertHandled();
      return this;
   }


   // -- Overrides of Event

   @Override
   protected void accept(EventHandler handler)
   {
      ((StoreHandler)handler).handle(this);
   }


   // -- Instance-level private data

   private final SessionBoundHandler owner;
   private byte[] response;


}

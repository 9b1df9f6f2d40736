package com.elrorio.inet;

public class MessageDispatcher implements ChannelVisitor{

   final Transport handler;

   protected MessageDispatcher(final Transport handler){
      this.handler=handler;
   }


   public void visit(final Message2 msg){
      if (!(msg instanceof MessageVisitor))
         return;
      MessageVisitor messageVisitor=(MessageVisitor)msg;
      messageVisitor.accept(this);
   }

   public void visit(RequestFailureMessage ex){
      handler.handleMessage(ex);
   }

   public void visit(final Handshake authReq){
      handler.handleMessage(authReq);
   }

   public void visit(final Request2 service){
      handler.handleRequest(service);
   }

   public void visit(final AuthenticationResponse authResp){
      handler.handleMessage(authResp);
   }

   public void visit(final ChannelOpenFailure chanOpenFail){
      handler.handleMessage(chanOpenFail);
   }

   public void visit(final long recipientChannel, final Message2 msg){
      Response channel=(Response)handler.channels.get(new Long(recipientChannel));
      if (channel!=null){
         channel.receive(msg);
      }
   }

   public void visit(final GlobalRequestMessage request){
      handler.handleGlobalRequest(request);
   }

}

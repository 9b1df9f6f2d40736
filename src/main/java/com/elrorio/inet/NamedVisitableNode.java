package com.elrorio.inet;

public class NamedVisitableNode extends BaseEvent
{

   private String name;

   public NamedVisitableNode(Object source, String name)
   {
      super(source);
      this.name = name;
   }

   public String getName()
   {
      return name;
   }

   @Override
   public void dispatch(MessageListener2 dispatcher)
   {
      if(dispatcher != null)
      {
         dispatcher.handleUpdateEvent(this);
      }
   }
}

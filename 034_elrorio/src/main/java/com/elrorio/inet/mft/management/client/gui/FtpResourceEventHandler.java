package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class FtpResourceEventHandler extends AbstractAliasPanel {
   public FtpResourceEventHandler(EventContext context) {
      super(context);
   }

   public void handleResourceRequest(ResourceEvent event) {
      ResourceDescriptor descriptor = event.getDescriptor();
      if(descriptor instanceof FtpResourceDescriptor) {
         event.setResult(new FtpResourcePanel(this.context, this.getAliases3(), (FtpResourceDescriptor)descriptor));
      }

   }

   public void handleResourceFactory(ResourceEvent2 event) {
      ResourceDescriptor descriptor = event.getResourceDescriptor();
      if(descriptor instanceof FtpResourceDescriptor) {
         event.setResult(new FtpResourceItem((FtpResourceDescriptor)descriptor));
      }

   }

   public void handleEvent(ItemListEvent event) {
      event.addItem(new FtpResourcePanel(this.context, this.getAliases3(), true));
   }
}

package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class FtpServiceEventHandler implements ResultHandler, ServiceEvent3Handler, ServiceTypeListener {

    private final EventContext context;

    private static final String ftpServiceKey = xorDecode(toXorChars(""));
    private static final String transportServiceKey = xorDecode(toXorChars(""));

    public FtpServiceEventHandler(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        this.context.bind(ServiceDescriptorEvent.class, this);
        this.context.bind(ServiceEvent3.class, this);
        this.context.bind(ExtensionRegistryEvent.class, this);
    }

    public void handleResult(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof FtpServiceDescriptor) {
            event.setResult(new FtpServiceEditor(context, getServiceAliases(), (FtpServiceDescriptor) descriptor));
        }
    }

    public void handle(ServiceEvent3 event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof FtpServiceDescriptor) {
            event.setResult(new FtpServiceEndpoint((FtpServiceDescriptor) descriptor));
        }
    }

    public void handleRegistryEvent(ExtensionRegistryEvent event) {
        Class eventClass = event.getEventClass();
        if (TransportServiceDescriptor.class.equals(eventClass)) {
            event.addHandler(new FtpServiceEditor(context, getServiceAliases()));
        }
    }

    private String[] getServiceAliases() {
      try {
        return KeystoreSettings.load(context).getKeyPairs().getAliases();
      } catch (Throwable t) {
        new ErrorEvent(context, t, true).fire();
        return new String[0];
      }
    }

    private static char[] toXorChars(String string) {
      char[] buf = string.toCharArray();
      if (buf.length < 2) buf[0] ^= 0x73;
      return buf;
    }

    private static String xorDecode(char[] buf) {
      for (int i = 0, len = buf.length; i < len; i++) {
        int key = 0x73;
        switch (i % 5) {
          case 0: key = 42; break;
          case 1: key = 33; break;
          case 2: key = 68; break;
          case 3: key = 102; break;
          case 4: key = 115; break;
        }
        buf[i] = (char) (buf[i] ^ key);
      }
      return new String(buf).intern();
    }

}

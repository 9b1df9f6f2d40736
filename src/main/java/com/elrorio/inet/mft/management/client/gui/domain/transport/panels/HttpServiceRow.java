package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceProvider;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;

class HttpServiceRow implements ServiceProvider {

  final private EventContext eventContext;
  final private HttpServiceDescriptor descriptor;
  private final static String[] labels = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };

  public HttpServiceRow(EventContext eventContext, HttpServiceDescriptor serviceDescriptor) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
    Assert.notNull(serviceDescriptor);
    descriptor = serviceDescriptor;
  }

  public String getTitle() {
    return labels[5];
  }

  public String getDescription() {
    try {
      WebConfiguration config = ((WebServiceDescriptor) Registry.get(labels[3])).getConfiguration();
      StringBuffer buffer = new StringBuffer();
      if (descriptor.getHttpAllowed()) {
        buffer.append(labels[0])
          .append(config.getHttpEnabled() ? config.getHttpAddress() : labels[4]);
      }
      if (descriptor.getHttpsAllowed()) {
        buffer.append(buffer.length() > 0 ? labels[1] : "");
        buffer.append(labels[2])
          .append(config.getHttpsEnabled() ? config.getHttpsAddress() : labels[4]);
      }
      return buffer.toString();
    } catch (Throwable t) {
    }
    return " ";
  }

  public String getType() {
    try {
      WebConfiguration config = ((WebServiceDescriptor) Registry.get(labels[3])).getConfiguration();
      StringBuffer buffer = new StringBuffer();
      if (descriptor.getHttpAllowed()) {
        buffer.append(labels[0])
          .append(config.getHttpEnabled() ? Integer.toString(config.getHttpPort()) : labels[4]);
      }
      if (descriptor.getHttpsAllowed()) {
        buffer.append(buffer.length() > 0 ? labels[1] : "");
        buffer.append(labels[2])
          .append(config.getHttpsEnabled() ? Integer.toString(config.getHttpsPort()) : labels[4]);
      }
      return buffer.toString();
    } catch (Throwable t) {
    }
    return " ";
  }

  public String getLabel() {
    return "";
  }

  public ServiceDescriptor getDescriptor() {
    return descriptor;
  }

  public boolean canUse(String keyAlias) {
    return false;
  }

  public boolean canUse(String address, int port) {
    try {
      WebConfiguration config = ((WebServiceDescriptor) Registry.get(labels[3])).getConfiguration();
      return NetTools.sameBinding(address, port, config.getHttpAddress(), config.getHttpPort())
        || NetTools.sameBinding(address, port, config.getHttpsAddress(), config.getHttpsPort());
    } catch (Throwable t) {
      return false;
    }
  }

  private static char[] decodeChars(String s) {
    char[] charArray = s.toCharArray();
    if (charArray.length < 2) charArray[0] ^= (char)0x6b;
    return charArray;
  }

  // Restores an encoded string constant by XOR with a five-value key cycle.
  private static String decodeString(char[] s) {
    int length = s.length;
    for (char i = 0; i < length; ++i) {
      switch (i % 5) {
        case 0:
          s[i] ^= 86;
          break;
        case 1:
          s[i] ^= 32;
          break;
        case 2:
          s[i] ^= 6;
          break;
        case 3:
          s[i] ^= 114;
          break;
        default:
          s[i] ^= 107;
          break;
      }
    }
    return new String(s).intern();
  }
}

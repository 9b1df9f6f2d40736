package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

class WebDavUrlInfo implements ServiceInfo {

    private final EventContext context;
    private final WebDavServiceDescriptor descriptor;

    private static final String[] strings = {
            decode(toXoredChars("")),
            decode(toXoredChars("")),
            decode(toXoredChars("")),
            decode(toXoredChars("")),
            decode(toXoredChars(""))
    };

    public WebDavUrlInfo(EventContext context, WebDavServiceDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getTitle() {
        return strings[0];
    }

    public String getAddresses() {
        try {
            WebConfiguration serverInfo = ServerConfigurationAccess.from(context).getWebConfiguration();
            StringBuffer addresses = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                addresses.append(strings[2]).append(serverInfo.getHttpEnabled() ? serverInfo.getHttpAddress() : strings[3]);
            }
            if (descriptor.getHttpsAllowed()) {
                addresses.append(addresses.length() > 0 ? strings[1] : "");
                addresses.append(strings[4]).append(serverInfo.getHttpsEnabled() ? serverInfo.getHttpsAddress() : strings[3]);
            }
            return addresses.toString();
        } catch (Throwable e) {
            return " ";
        }
    }

    public String getPorts() {
        try {
            WebConfiguration serverInfo = ServerConfigurationAccess.from(context).getWebConfiguration();
            StringBuffer ports = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                ports.append(strings[2]).append(serverInfo.getHttpEnabled() ? Integer.toString(serverInfo.getHttpPort()) : strings[3]);
            }
            if (descriptor.getHttpsAllowed()) {
                ports.append(ports.length() > 0 ? strings[1] : "");
                ports.append(strings[4]).append(serverInfo.getHttpsEnabled() ? Integer.toString(serverInfo.getHttpsPort()) : strings[3]);
            }
            return ports.toString();
        } catch (Throwable e) {
            return " ";
        }
    }

    public String getPathPrefix() {
        return "";
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean acceptsHost(String host) {
        return false;
    }

    public boolean isBoundTo(String address, int port) {
        try {
            WebConfiguration serverInfo = ServerConfigurationAccess.from(context).getWebConfiguration();
            return InetTools.sameBinding(address, port, serverInfo.getHttpAddress(), serverInfo.getHttpPort()) ||
                    InetTools.sameBinding(address, port, serverInfo.getHttpsAddress(), serverInfo.getHttpsPort());
        } catch (Throwable e) {
            return false;
        }
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 38);
        return chars;
    }
    
    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; ++i) {
            switch (i % 5) {
                case 0:
                default:
                    chars[i] ^= 0x7e;
                    break;
                case 1:
                    chars[i] ^= 0x48;
                    break;
                case 2:
                    chars[i] ^= 0x13;
                    break;
                case 3:
                    chars[i] ^= 0x6b;
                    break;
                case 4:
                    chars[i] ^= 0x26;
                    break;
            }
        }
        return new String(chars).intern();
    }
    
}

package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.domain.transport.EndpointInfo;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;

class WebDavEndpointInfo implements EndpointInfo {
    private final EventContext context;
    private final WebDavServiceDescriptor descriptor;
    private static final String[] stringTable = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    public WebDavEndpointInfo(EventContext context, WebDavServiceDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getLabel() {
        return stringTable[5];
    }

    public String getAddressText() {
        try {
            WebConfiguration configuration = ((WebServiceDescriptor) Registry.get(stringTable[1])).getConfiguration();
            StringBuffer result = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                result.append(stringTable[3]).append(configuration.getHttpEnabled() ? configuration.getHttpAddress() : stringTable[2]);
            }
            if (descriptor.getHttpsAllowed()) {
                result.append(result.length() > 0 ? stringTable[0] : "");
                result.append(stringTable[4]).append(configuration.getHttpsEnabled() ? configuration.getHttpsAddress() : stringTable[2]);
            }
            return result.toString();
        } catch (Throwable t) {
            return " ";
        }
    }

    public String getPortText() {
        try {
            WebConfiguration configuration = ((WebServiceDescriptor) Registry.get(stringTable[1])).getConfiguration();
            StringBuffer result = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                result.append(stringTable[3]).append(configuration.getHttpEnabled() ? Integer.toString(configuration.getHttpPort()) : stringTable[2]);
            }
            if (descriptor.getHttpsAllowed()) {
                result.append(result.length() > 0 ? stringTable[0] : "");
                result.append(stringTable[4]).append(configuration.getHttpsEnabled() ? Integer.toString(configuration.getHttpsPort()) : stringTable[2]);
            }
            return result.toString();
        } catch (Throwable t) {
            return " ";
        }
    }

    public String getPath() {
        return "";
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean matchesHost(String host) {
        return false;
    }

    public boolean matchesBinding(String hostToMatch, int portToMatch) {
        try {
            WebConfiguration configuration = ((WebServiceDescriptor) Registry.get(stringTable[1])).getConfiguration();
            return NetTools.sameBinding(hostToMatch, portToMatch, configuration.getHttpAddress(), configuration.getHttpPort())
                    || NetTools.sameBinding(hostToMatch, portToMatch, configuration.getHttpsAddress(), configuration.getHttpsPort());
        } catch (Throwable t) {
            return false;
        }
    }

    // Decodes an encoded string constant.
    private static String decode(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 39;
        return unmask(charArray);
    }

    private static String unmask(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            char c = 39;
            switch (i % 5) {
                case 0:
                    c = 98;
                    break;
                case 1:
                    c = 98;
                    break;
                case 2:
                    c = 68;
                    break;
                case 3:
                    c = 108;
                    break;
            }
            charArray[i] ^= c;
        }
        return new String(charArray).intern();
    }
}

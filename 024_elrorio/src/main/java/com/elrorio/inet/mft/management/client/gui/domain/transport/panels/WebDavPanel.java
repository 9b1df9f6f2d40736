package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.transfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceInfo;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;

class WebDavPanel implements ServiceInfo {

    private final EventContext EventContext;
    private final WebDavServiceDescriptor descriptor;

    public WebDavPanel(EventContext context, WebDavServiceDescriptor webDavServiceDescriptor) {
        Assert.notNull(context);
        EventContext = context;
        Assert.notNull(webDavServiceDescriptor);
        descriptor = webDavServiceDescriptor;
    }

    public String getName() {
        return strings[5];
    }

    public String getHttpAddressText() {
        try {
            final WebServiceDescriptor webServiceDescriptor
                    = (WebServiceDescriptor) Registry.get(strings[4]);
            final WebConfiguration webAppContextConfig = webServiceDescriptor.getConfiguration();
            final StringBuffer result = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                result.append(strings[2]).append(webAppContextConfig.getHttpEnabled() ? webAppContextConfig.getHttpAddress() : strings[1]);
            }
            if (descriptor.getHttpsAllowed()) {
                result.append(result.length() > 0 ? strings[0] : "");
                result.append(strings[3]).append(webAppContextConfig.getHttpsEnabled() ? webAppContextConfig.getHttpsAddress() : strings[1]);
            }
            return result.toString();
        } catch (Throwable e) {
            return " ";
        }
    }

    public String getHttpPortText() {
        try {
            final WebServiceDescriptor webServiceDescriptor
                    = (WebServiceDescriptor) Registry.get(strings[4]);
            final WebConfiguration webAppContextConfig = webServiceDescriptor.getConfiguration();
            final StringBuffer result = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                result.append(strings[2]).append(webAppContextConfig.getHttpEnabled() ? 
                        Integer.toString(webAppContextConfig.getHttpPort()) : strings[1]);
            }
            if (descriptor.getHttpsAllowed()) {
                result.append(result.length() > 0 ? strings[0] : "");
                result.append(strings[3]).append(webAppContextConfig.getHttpsEnabled() ? 
                        Integer.toString(webAppContextConfig.getHttpsPort()) : strings[1]);
            }
            return result.toString();
        } catch (Throwable e) {
            return " ";
        }
    }

    public String getDetail() {
        return "";
    }

    public ServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    public boolean matchesHost(String s) {
        return false;
    }

    public boolean isBoundTo(String address, int port) {
        try {
            final WebServiceDescriptor webServiceDescriptor
                    = (WebServiceDescriptor) Registry.get(strings[4]);
            final WebConfiguration webAppContextConfig = webServiceDescriptor.getConfiguration();
            return (NetTools.sameBinding(address, port, webAppContextConfig.getHttpAddress(), webAppContextConfig.getHttpPort())) ||
                    NetTools.sameBinding(address, port, webAppContextConfig.getHttpsAddress(), webAppContextConfig.getHttpsPort());
        } catch (Throwable e) {
            return false;
        }
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2c);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, limit = chars.length; i < limit; i++) {
            int delta;
            switch (i % 5) {
                case 0: {
                    delta = 78;
                } break;
                case 1: {
                    delta = 4;
                } break;
                case 2: {
                    delta = 90;
                } break;
                case 3: {
                    delta = 55;
                } break;
                default: {
                    delta = 44;
                };
            }
            chars[i] = (char) (chars[i] ^ delta);
        }
        return new String(chars).intern();
    }
}

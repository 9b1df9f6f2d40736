package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceSummary;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;

class WebDavServiceSummary implements ServiceSummary {

    private final EventContext context;
    private final WebDavServiceDescriptor descriptor;
    private static final String[] strings = { decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
                    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")) };

    public WebDavServiceSummary(EventContext ec, WebDavServiceDescriptor descriptor) {
        Assert.notNull(ec);
        context = ec;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getLabel() {
        return strings[5];
    }

    public String getAddress() {
        try {
            WebConfiguration wc = ((WebServiceDescriptor) (Registry.get(strings[2]))).getConfiguration();
            StringBuffer addressBuffer = new StringBuffer();

            if (descriptor.getHttpAllowed()) {
                addressBuffer.append(strings[0]).append(wc.getHttpEnabled() ? wc.getHttpAddress() : strings[3]);
            }

            if (descriptor.getHttpsAllowed()) {
                addressBuffer.append(addressBuffer.length() > 0 ? strings[1] : "");
                addressBuffer.append(strings[4]).append(wc.getHttpsEnabled() ? wc.getHttpsAddress() : strings[3]);
            }
            return addressBuffer.toString();
        } catch (Throwable ex) {
            return " ";
        }
    }

    public String getPortText() {
        try {
            WebConfiguration wc = ((WebServiceDescriptor) (Registry.get(strings[2]))).getConfiguration();
            StringBuffer addressBuffer = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                addressBuffer.append(strings[0]).append(wc.getHttpEnabled() ? Integer.toString(wc.getHttpPort()) : strings[3]);
            }
            if (descriptor.getHttpsAllowed()) {
                addressBuffer.append(addressBuffer.length() > 0 ? strings[1] : "");
                addressBuffer.append(strings[4]).append(wc.getHttpsEnabled() ? Integer.toString(wc.getHttpsPort()) : strings[3]);
            }
            return addressBuffer.toString();
        } catch (Throwable ex) {
            return " ";
        }
    }

    public String getAuthInfo() {
        return "";
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean hasKeyAlias(String alias) {
        return false;
    }

    public boolean matchesBinding(String host, int port) {
        try {
            WebConfiguration cfg = ((WebServiceDescriptor) (Registry.get(strings[2]))).getConfiguration();
            return NetTools.sameBinding(host, port, cfg.getHttpAddress(), cfg.getHttpPort())
                            || NetTools.sameBinding(host, port, cfg.getHttpsAddress(), cfg.getHttpsPort());
        } catch (Throwable ignored) {
            return false;
        }

    }

    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 2;
        }

        return chars;
    }

    // XOR-decodes a string constant in place
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) (new int[] { 10, 14, 'q', 10, 2 }[i % 5]);
        }

        return new String(chars).intern();
    }

}

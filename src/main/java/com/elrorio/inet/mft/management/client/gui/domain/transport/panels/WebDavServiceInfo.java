package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceProvider;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;

class WebDavServiceInfo
implements ServiceProvider {
    private final EventContext context;
    private final WebDavServiceDescriptor descriptor;
    private static final String[] labels = new String[]{WebDavServiceInfo.decodeString(WebDavServiceInfo.decodeChars("")), WebDavServiceInfo.decodeString(WebDavServiceInfo.decodeChars("")), WebDavServiceInfo.decodeString(WebDavServiceInfo.decodeChars("")), WebDavServiceInfo.decodeString(WebDavServiceInfo.decodeChars("")), WebDavServiceInfo.decodeString(WebDavServiceInfo.decodeChars("")), WebDavServiceInfo.decodeString(WebDavServiceInfo.decodeChars(""))};

    public WebDavServiceInfo(EventContext context, WebDavServiceDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String getTitle() {
        return labels[0];
    }

    @Override
    public String getDescription() {
        try {
            WebServiceDescriptor webServiceDescriptor = (WebServiceDescriptor)Registry.get(labels[4]);
            WebConfiguration configuration = webServiceDescriptor.getConfiguration();
            StringBuffer buffer = new StringBuffer();
            if (this.descriptor.getHttpAllowed()) {
                buffer.append(labels[3]).append(configuration.getHttpEnabled() ? configuration.getHttpAddress() : labels[2]);
            }
            if (this.descriptor.getHttpsAllowed()) {
                String separator = buffer.length() > 0 ? labels[5] : "";
                buffer.append(separator).append(labels[1]).append(configuration.getHttpsEnabled() ? configuration.getHttpsAddress() : labels[2]);
            }
            return buffer.toString();
        }
        catch (Throwable e) {
            return " ";
        }
    }

    @Override
    public String getType() {
        try {
            WebServiceDescriptor webServiceDescriptor = (WebServiceDescriptor)Registry.get(labels[4]);
            WebConfiguration configuration = webServiceDescriptor.getConfiguration();
            StringBuffer buffer = new StringBuffer();
            if (this.descriptor.getHttpAllowed()) {
                buffer.append(labels[3]).append(configuration.getHttpEnabled() ? Integer.toString(configuration.getHttpPort()) : labels[2]);
            }
            if (this.descriptor.getHttpsAllowed()) {
                String separator = buffer.length() > 0 ? labels[5] : "";
                buffer.append(separator).append(labels[1]).append(configuration.getHttpsEnabled() ? Integer.toString(configuration.getHttpsPort()) : labels[2]);
            }
            return buffer.toString();
        }
        catch (Throwable e) {
            return " ";
        }
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public ServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public boolean canUse(String keyAlias) {
        return false;
    }

    @Override
    public boolean canUse(String host, int port) {
        try {
            WebServiceDescriptor webServiceDescriptor = (WebServiceDescriptor)Registry.get(labels[4]);
            WebConfiguration configuration = webServiceDescriptor.getConfiguration();
            return NetTools.sameBinding(host, port, configuration.getHttpAddress(), configuration.getHttpPort()) || NetTools.sameBinding(host, port, configuration.getHttpsAddress(), configuration.getHttpsPort());
        }
        catch (Throwable e) {
            return false;
        }
    }

    // first step of decoding an obfuscated string constant
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 12);
        }
        return chars;
    }

    // XORs each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int value = chars[index];
            int position = index % 5;
            chars[index] = (char)(value ^ (position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 12 : 80) : 87) : 108) : 40));
            ++index;
        }
        return new String(chars).intern();
    }
}

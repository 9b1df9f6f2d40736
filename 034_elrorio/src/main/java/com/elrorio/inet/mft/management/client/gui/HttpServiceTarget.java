package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

class HttpServiceTarget implements AccessRule {

    private final EventContext context;
    private final HttpServiceDescriptor descriptor;

    public HttpServiceTarget(EventContext context, HttpServiceDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName() {
        return labels[4];
    }

    public String getAddresses() {
        try {
            WebConfiguration configuration = PermissionChecker.fromSession(context).getWebConfiguration();
            StringBuffer addresses = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                addresses.append(labels[1]).append(configuration.getHttpEnabled() ?
                        configuration.getHttpAddress() : labels[0]);
            }
            if (descriptor.getHttpsAllowed()) {
                addresses.append(addresses.length() > 0 ? labels[2] : "");
                addresses.append(labels[3]).append(configuration.getHttpsEnabled() ?
                        configuration.getHttpsAddress() : labels[0]);
            }
            return addresses.toString();

        } catch (Throwable e) {
            return " ";
        }
    }

    public String getPorts() {
        try {
            WebConfiguration configuration = PermissionChecker.fromSession(context).getWebConfiguration();
            StringBuffer ports = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                ports.append(labels[1]).append(configuration.getHttpEnabled() ?
                        Integer.toString(configuration.getHttpPort()) : labels[0]);
            }
            if (descriptor.getHttpsAllowed()) {
                ports.append(ports.length() > 0 ? labels[2] : "");
                ports.append(labels[3]).append(configuration.getHttpsEnabled() ?
                        Integer.toString(configuration.getHttpsPort()) : labels[0]);
            }
            return ports.toString();

        } catch (Throwable e) {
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

    public boolean matchesBinding(String host, int port) {
        try {
            WebConfiguration configuration = PermissionChecker.fromSession(context).getWebConfiguration();
            return InetTools.sameBinding(host, port, configuration.getHttpAddress(),
                    configuration.getHttpPort()) ||
                    InetTools.sameBinding(host, port, configuration.getHttpsAddress(),
                            configuration.getHttpsPort() );
        } catch (Throwable e) {
            return false;
        }
    }

    private static final String labels[];
    static {
        labels = new String[] {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
        };
    }

    /**
     * Converts the source to characters, xoring the first one when the source is shorter than two characters.
     *
     * @param source the encoded string.
     * @return the characters.
     */
    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 105) ;
        }
        return chars;
    }

    /**
     * Decodes the buffer in place with a five-value xor key.
     *
     * @param buffer the encoded characters.
     * @return the decoded, interned string.
     */
    private static String decodeXor(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; ++i) {
            buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 41 : (
                    i % 5 == 1 ? 86 : (
                    i % 5 == 2 ? 52 : (
                    i % 5 == 3 ? 17 : 105)))));
        }
        return new String(buffer).intern();
    }

}

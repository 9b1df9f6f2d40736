/*
 * Shows one HttpServiceDescriptor as a row of the transport service list. The descriptor only says
 * whether HTTP and HTTPS are allowed. Addresses, ports and enabled flags come from the web
 * configuration held in the cached server configuration, read again on each call. getHost and
 * getPort build text with the same pattern, and usesBinding checks a host and port against both
 * web bindings.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportServiceRow;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

class HttpServiceRow implements TransportServiceRow {

    private final EventContext context;
    private final HttpServiceDescriptor descriptor;

    public HttpServiceRow(EventContext context, HttpServiceDescriptor descriptor) {
        // Both the context and the descriptor are required; later calls use them without checks.
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getType() {
        return "HTTP";
    }

    public String getHost() {
        try {
            WebConfiguration webConfig = ServerConfiguration.getCached(context).getWebConfiguration();
            StringBuffer sb = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                sb.append("http: ").append(webConfig.getHttpEnabled() ? webConfig.getHttpAddress() : "disabled");
            }
            if (descriptor.getHttpsAllowed()) {
                // The separator is added only when an http part came first.
                sb.append(sb.length() > 0 ? ", " : "");
                sb.append("https: ").append(webConfig.getHttpsEnabled() ? webConfig.getHttpsAddress() : "disabled");
            }
            return sb.toString();
        } catch (Throwable th) {
            // Any failure reading the configuration shows a single space instead of an error.
            return " ";
        }
    }

    public String getPort() {
        try {
            WebConfiguration webConfig = ServerConfiguration.getCached(context).getWebConfiguration();
            StringBuffer sb = new StringBuffer();
            if (descriptor.getHttpAllowed()) {
                // Uses the same format with ports, for example "http: 8080, https: 8443".
                sb.append("http: ").append(webConfig.getHttpEnabled() ? Integer.toString(webConfig.getHttpPort()) : "disabled");
            }
            if (descriptor.getHttpsAllowed()) {
                sb.append(sb.length() > 0 ? ", " : "");
                sb.append("https: ").append(webConfig.getHttpsEnabled() ? Integer.toString(webConfig.getHttpsPort()) : "disabled");
            }
            return sb.toString();
        } catch (Throwable th) {
            return " ";
        }
    }

    public String getDetails() {
        return "";
    }

    public ServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    public boolean usesKey(String keyName) {
        // An HTTP service row never reports using a key.
        return false;
    }

    public boolean usesBinding(String host, int port) {
        try {
            WebConfiguration webConfig = ServerConfiguration.getCached(context).getWebConfiguration();
            // Matches either the HTTP or the HTTPS address and port from the web configuration;
            // the descriptor's allowed flags are not consulted.
            return InetTools.sameBinding(host, port, webConfig.getHttpAddress(), webConfig.getHttpPort()) ||
                InetTools.sameBinding(host, port, webConfig.getHttpsAddress(), webConfig.getHttpsPort());
        } catch (Throwable th) {
            // If the configuration cannot be read, the binding is reported as not in use.
            return false;
        }
    }
}

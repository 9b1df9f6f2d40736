/*
 * Presents one WebDAV descriptor as a row in the transport services table. The descriptor holds
 * only which protocols are allowed. The address and port shown for each protocol come from the
 * cached server web configuration, which the row reads again on every call. The row never uses a
 * key. It uses a binding if that binding matches the server's HTTP or HTTPS address and port.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportServiceRow;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

class WebDavServiceRow implements TransportServiceRow {

    private final EventContext context;
    private final WebDavServiceDescriptor descriptor;


    public WebDavServiceRow(EventContext context, WebDavServiceDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }


    public String getType() {
        return "WebDAV";
    }

    public String getHost() {
        try {
            WebConfiguration webConfiguration = ServerConfiguration.getCached(context).getWebConfiguration();
            StringBuffer buffer = new StringBuffer();
            // Each allowed protocol adds a "protocol: value" part, and the value is "disabled"
            // when the server has that protocol off. If neither protocol is allowed, the result is
            // an empty string.
            if (descriptor.getHttpAllowed()) buffer.append("http: ").append(webConfiguration.getHttpEnabled() ? webConfiguration.getHttpAddress() : "disabled");
            // A comma separator is added only when the HTTP part was written first, so HTTPS on
            // its own has no leading comma.
            if (descriptor.getHttpsAllowed()) buffer.append(buffer.length() > 0 ? ", " : "").append("https: ").append(webConfiguration.getHttpsEnabled() ? webConfiguration.getHttpsAddress() : "disabled");
            return buffer.toString();
        } catch (Throwable e) {
            // Any failure, such as the configuration not being available, shows a single space
            // instead of an error.
            return " ";
        }
    }

    public String getPort() {
        try {
            WebConfiguration webConfiguration = ServerConfiguration.getCached(context).getWebConfiguration();
            StringBuffer buffer = new StringBuffer();
            if (descriptor.getHttpAllowed()) buffer.append("http: ").append(webConfiguration.getHttpEnabled() ? Integer.toString(webConfiguration.getHttpPort()) : "disabled");
            // The pattern is the same as getHost, with ports in place of addresses. For example,
            // with both allowed, HTTP enabled on 8080 and HTTPS disabled on the server, the result
            // is "http: 8080, https: disabled".
            if (descriptor.getHttpsAllowed()) buffer.append(buffer.length() > 0 ? ", " : "").append("https: ").append(webConfiguration.getHttpsEnabled() ? Integer.toString(webConfiguration.getHttpsPort()) : "disabled");
            return buffer.toString();
        } catch (Throwable e) {
            return " ";
        }
    }

    public String getDetails() {
        return "";
    }

    public ServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    public boolean usesKey(String keyAlias) {
        // WebDAV rows never depend on a keystore alias, so removing a key never affects them.
        return false;
    }

    public boolean usesBinding(String address, int port) {
        try {
            WebConfiguration webConfiguration = ServerConfiguration.getCached(context).getWebConfiguration();
            // Both server bindings are checked whatever the descriptor allows and whether or not
            // the server has the protocol enabled.
            return InetTools.sameBinding(address, port, webConfiguration.getHttpAddress(), webConfiguration.getHttpPort()) ||
                    InetTools.sameBinding(address, port, webConfiguration.getHttpsAddress(), webConfiguration.getHttpsPort());
        } catch (Throwable e) {
            // If the configuration cannot be read, the row reports that no binding is in use.
            return false;
        }
    }

}

/*
 * Captures a domain name and a web theme, then has perform pass them to a static ManagementPort
 * method along with the port and the supplied client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class WebThemeTask
extends ManagementTask {

    final String domainName;
    final WebTheme theme;
    final ManagementPort port;


    WebThemeTask(ManagementPort managementPort, String domainName, WebTheme theme) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.theme = theme;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The arguments are port, client, domain name and theme, in that order, and exceptions
        // propagate.
        ManagementPort.access$9700(port, managementClient, domainName, theme);
    }
}

/*
 * Holds a domain name and a WebTheme, and on perform applies the theme by calling the service's
 * applyDomainTheme with the client, rather than calling a ManagementClient method directly.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ApplyDomainThemeTask extends ManagementTask {

    final String domainName;
    final WebTheme theme;
    final FailoverConfigurationService service;

    ApplyDomainThemeTask(FailoverConfigurationService service, String domainName, WebTheme theme) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.theme = theme;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // The client given to perform is handed to the service, so the service's work runs against
        // that same client.
        service.applyDomainTheme(managementClient, domainName, theme);
    }
}

/*
 * Holds a domain name and a web theme and, when executed, asks the management client to create the
 * theme in that domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class WebThemeAddAction extends DeferredManagementCall {

    final String domainName;
    final WebTheme theme;

    WebThemeAddAction(ManagementLogService service, String domainName, WebTheme theme) {
        super(service);
        this.domainName = domainName;
        this.theme = theme;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Failures from createWebTheme propagate out of execute.
        client.createWebTheme(domainName, theme);
    }
}

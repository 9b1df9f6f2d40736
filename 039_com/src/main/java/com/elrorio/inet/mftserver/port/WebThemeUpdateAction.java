/*
 * Holds a domain name and a web theme and, when executed, passes them with the client to the
 * owning log service's syncWebTheme rather than to the client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class WebThemeUpdateAction extends DeferredManagementCall {

    /**
     * The same object is given to super and stored here so that execute can call syncWebTheme.
     */
    final ManagementLogService owner;
    final String domainName;
    final WebTheme theme;

    WebThemeUpdateAction(ManagementLogService owner, String domainName, WebTheme theme) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.theme = theme;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncWebTheme(client, domainName, theme);
    }
}

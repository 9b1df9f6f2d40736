package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ThemeUpdateOperation extends ConfigurationTask {

    final PortManager portManager;
    final String domainName;
    final WebTheme theme;

    ThemeUpdateOperation(PortManager portManager, String domainName, WebTheme theme) {
        super(portManager);
        this.portManager = portManager;
        this.domainName = domainName;
        this.theme = theme;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception {
        portManager.updateTheme(managementClient, domainName, theme);
    }
}

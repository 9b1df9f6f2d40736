/*
 * Carries a user SSO authentication service configuration for one domain until a ManagementClient
 * is supplied, then hands the port, client, domain name and configuration to a static
 * ManagementPort method.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UserSsoAuthenticationServiceTask
extends ManagementTask {

    final String domainName;
    /**
     * The configuration reference is stored as given, with no copy and no null check.
     */
    final UserSsoAuthenticationServiceConfiguration configuration;
    final ManagementPort port;


    UserSsoAuthenticationServiceTask(ManagementPort managementPort, String domainName, UserSsoAuthenticationServiceConfiguration configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Nothing here catches exceptions, so failures from the delegated method surface from
        // perform unchanged.
        ManagementPort.access$10100(port, managementClient, domainName, configuration);
    }
}

/*
 * Holds a domain name and a user SSO authentication service configuration and, when executed,
 * hands them with the client to the owning log service's syncUserSso instead of calling the client
 * directly.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class SsoConfigurationAction extends DeferredManagementCall {

    /**
     * The same object is given to super and kept here so that execute can call syncUserSso.
     */
    final ManagementLogService owner;
    final String domainName;
    final UserSsoAuthenticationServiceConfiguration configuration;

    SsoConfigurationAction(ManagementLogService owner, String domainName, UserSsoAuthenticationServiceConfiguration configuration) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncUserSso(client, domainName, configuration);
    }
}

package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Holds an SSO service configuration for one domain until execute runs; the domain name and
 * configuration are passed on unchanged.
 */
@SuppressWarnings("WeakerAccess")
class SsoConfigurationAction extends DeferredManagementCall {

    final ManagementPort owner;
    final String domainName;
    final UserSsoAuthenticationServiceConfiguration configuration;

    SsoConfigurationAction(ManagementPort owner, String domainName, UserSsoAuthenticationServiceConfiguration configuration) {
        this.owner = owner;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    /**
     * Goes through the owning port, which receives the client, rather than calling the client
     * directly.
     */
    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.updateSsoServiceConfiguration(client, domainName, configuration);
    }
}

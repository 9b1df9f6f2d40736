package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.util.PooledConnectionSource;
import com.elrorio.util.Time;

public class DatabaseAuthenticationFactory implements AuthenticationServiceFactory {

    @Override
    public ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor authenticationServiceConfiguration)
            throws AuthenticationServiceException {
        try {
            if (!(authenticationServiceConfiguration instanceof DBAuthenticationServiceDescriptor)) {
                throw new UnsupportedAuthenticationServiceException(authenticationServiceConfiguration);
            }
            DBAuthenticationServiceDescriptor dbDescriptor = (DBAuthenticationServiceDescriptor) authenticationServiceConfiguration;
            PooledConnectionSource connectionSource = new PooledConnectionSource(
                dbDescriptor.getUrl(),
                dbDescriptor.getUsername(),
                dbDescriptor.getPassword(),
                0,
                Time.seconds(30L)
            );
            return new DbAuthenticationService(dbDescriptor, connectionSource);
        } catch (Exception e) {
            throw AuthenticationServiceException.wrap(e);
        }
    }
}

package com.elrorio.inet.mftserver.operation.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

import org.junit.Test;

public class AuthenticationServiceRouterTest {

    // ServiceFactoryBinding holds an emptied string table and cannot be built here, so only the
    // refusal of a configuration without a registered factory is tested.
    @Test
    public void refusesAConfigurationWithoutARegisteredFactory() {
        AdministratorAuthenticationServiceConfiguration configuration =
                new AdministratorAuthenticationServiceConfiguration("role", UsernameConversionType.values()[0]) {
                    @Override
                    public Configuration copy() {
                        return this;
                    }
                };
        try {
            new AuthenticationServiceRouter().createAuthenticationService(configuration);
            fail("no factory for this configuration");
        } catch (AuthenticationConfigurationException e) {
            assertEquals(InvalidConfigurationException.class, e.getClass());
            assertSame(configuration, ((InvalidConfigurationException) e).configuration);
        }
    }
}

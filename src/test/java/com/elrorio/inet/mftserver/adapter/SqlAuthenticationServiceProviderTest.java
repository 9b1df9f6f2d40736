package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

import org.junit.Test;

public class SqlAuthenticationServiceProviderTest {

    // The SQL configuration class holds an emptied string table and cannot be built here, so only
    // the refusal of other configuration types is tested.
    @Test
    public void refusesAConfigurationThatIsNotAnSqlOne() {
        AdministratorAuthenticationServiceConfiguration other =
                new AdministratorAuthenticationServiceConfiguration("role", UsernameConversionType.values()[0]) {
                    @Override
                    public Configuration copy() {
                        return this;
                    }
                };
        try {
            new SqlAuthenticationServiceProvider().create(other);
            fail("not an SQL configuration");
        } catch (AuthenticationConfigurationException e) {
            assertEquals(UnsupportedConfigurationException.class, e.getClass());
            assertSame(other, ((UnsupportedConfigurationException) e).configuration);
        }
    }
}

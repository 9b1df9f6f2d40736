/*
 * Builds SqlAuthenticationService instances from an administrator configuration that must be a
 * SqlAuthenticationServiceConfiguration. It creates a DriverDataSource from the configured URL and
 * login, then passes on the SQL, statement type and hasher. It also keeps a static active flag
 * that SqlAuthenticationService reads during authenticate.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceCreationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.SqlAuthenticationServiceConfiguration;
import com.elrorio.util.DriverDataSource;

public class SqlAuthenticationServiceFactory implements AuthenticationServiceFactory {

  static {
    // Runs at class initialization, when the field still holds its default false, so isInactive is
    // true and the flag becomes true. The field below has no initializer, so it keeps that value.
    if (isInactive()) {
      setActive(true);
    }
  }
  private static boolean active;

  @Override
  public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration configuration)
          throws AuthenticationServiceCreationException {

    checkConfigurationType(configuration);

    // Any exception here is wrapped as a creation exception, including the null checks in the
    // SqlAuthenticationService constructor.
    try {
      SqlAuthenticationServiceConfiguration c = (SqlAuthenticationServiceConfiguration) configuration;
      DriverDataSource dataSource = new DriverDataSource(c.getUrl(), c.getUsername(), c.getPassword());
      return new SqlAuthenticationService(dataSource, c.getSql(), c.getStatementType(), c.hasher());
    } catch (Exception e) {
      throw new AuthenticationServiceCreationException(e);
    }
  }

  private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration configuration)
          throws AuthenticationServiceConfigurationException {
    if (!(configuration instanceof SqlAuthenticationServiceConfiguration)) {
      throw new AuthenticationServiceConfigurationException(configuration);
    }
  }

  public static void setActive(boolean active) {
    SqlAuthenticationServiceFactory.active = active;
  }

  public static boolean isActive() {
    return active;
  }

  public static boolean isInactive() {
    return !isActive();
  }
}

package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AdministratorSsoAuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.SsoOperationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.openid.OpenIdAssociationService;
import com.elrorio.util.Parameters;

public class OpenIdAuthenticationServiceFactory implements AdministratorSsoAuthenticationServiceFactory {

  private final OpenIdAssociationService openIdProvider;

  public OpenIdAuthenticationServiceFactory(OpenIdAssociationService openIdProvider) {
    Parameters.assertNotNull(openIdProvider);
    this.openIdProvider = openIdProvider;
  }

  @Override
  public AuthenticationService create(AdministratorSsoAuthenticationServiceConfiguration configuration) throws SsoOperationException {
    AdministratorSsoAuthenticationServiceConfiguration.OpenIdData openIdData = configuration.getOpenIdData();
    return new OpenIdAuthenticationService(
      openIdProvider,
      openIdData.getSignInUrl(),
      openIdData.getSignOutUrl(),
      openIdData.getRoleName(),
      openIdData.getUsernameConversionType()
    );
  }
}

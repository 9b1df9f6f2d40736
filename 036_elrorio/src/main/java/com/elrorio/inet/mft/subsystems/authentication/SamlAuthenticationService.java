package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.sso.SamlAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.SsoClient;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.ServiceContext;
import com.elrorio.util.Service;
import com.elrorio.util.Checks;

public class SamlAuthenticationService extends AbstractServiceSubsystem {

  private static final String serviceName = "";
  private final SsoClient ssoConfig;

  public SamlAuthenticationService(String dataPath, DataFileProvider dataFileProvider, SsoClient ssoConfig) {
    super(serviceName, dataPath, dataFileProvider);
    Checks.notNull(ssoConfig);
    this.ssoConfig = ssoConfig;
  }

  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    return descriptor.getClass() == SamlAuthenticationServiceDescriptor.class;
  }

  @Override
  protected Service<ServiceContext> serviceFor(ServiceDescriptor descriptor, ServiceContext context) throws Exception {

    SamlAuthenticationServiceDescriptor samlDesc = (SamlAuthenticationServiceDescriptor)descriptor;

    return new SamlAuthenticator(samlDesc.getSignInUrl(), samlDesc.getSignOutUrl(), samlDesc.getChangePasswordUrl(), ssoConfig, samlDesc.getVerificationHostKey(), samlDesc.getAccountTemplate(), samlDesc.getUsernameConversionType(), samlDesc.isNonSsoLoginAllowed());

  }

  @Override
  protected ServiceDescriptor getDefaultDescriptor() {
    return null;
  }

}

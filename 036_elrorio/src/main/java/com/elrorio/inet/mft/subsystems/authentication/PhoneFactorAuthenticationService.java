package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.ServiceContext;
import com.elrorio.util.Service;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorAuthenticationService extends AbstractServiceSubsystem {

  private static final String serviceName = "";

  public PhoneFactorAuthenticationService (String dataPath, DataFileProvider dataFileProvider) {
    super(serviceName, dataPath, dataFileProvider);
  }

  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    return descriptor.getClass() == PFServiceDescriptor.class;
  }

  @Override
  protected Service<ServiceContext> serviceFor(ServiceDescriptor descriptor, ServiceContext context) throws Exception {

    PFServiceDescriptor pfsd = (PFServiceDescriptor)descriptor;
    PFAuth pfAuth = new PFAuth();
    pfAuth.initialize(withTrailingSeparator(pfsd.getLicenseDirectory()), pfsd.getPassword());
    pfAuth.setAllowInternationalCalls(pfsd.isInternationalCallsAllowed());
    return new PhoneFactorAuthenticator(pfAuth);

  }

  @Override
  protected ServiceDescriptor getDefaultDescriptor() {
    return null;
  }

  private String withTrailingSeparator(String licenseDirectory) {
    return licenseDirectory.endsWith(""+File.separatorChar) ? licenseDirectory : licenseDirectory+File.separatorChar;
  }

}

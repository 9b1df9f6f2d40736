package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.DescriptorServiceFactoryContract;
import com.elrorio.inet.mft.subsystems.authentication.ServiceCreationException;
import com.elrorio.inet.mft.subsystems.authentication.UnsupportedDescriptorException;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class DescriptorServiceFactory implements DescriptorServiceFactoryContract {
  private final DescriptorServiceFactoryContract delegate;

  public DescriptorServiceFactory(DescriptorServiceFactoryContract delegate) {
    Parameters.assertNotNull(delegate);
    this.delegate = delegate;
  }

  @Override
  public AuthenticationProvider createService(AuthenticationServiceDescriptor descriptor)
      throws ServiceCreationException {
    String[] messages = AuthenticationService.OperationException.getMessages();
    if (descriptor instanceof UserMultipleAuthenticationServiceConfiguration) {
      UserMultipleAuthenticationServiceConfiguration typed =
          (UserMultipleAuthenticationServiceConfiguration) descriptor;
      AuthenticationProvider primary =
          delegate.createService(typed.getPrimaryServiceConfigurations());
      AuthenticationProvider secondary =
          delegate.createService(typed.getSecondaryServiceConfigurations());
      FailoverAuthenticationService service =
          new FailoverAuthenticationService(typed, primary, secondary);
      if (messages != null) Parameters.setMarker("");
      return service;
    } else throw new UnsupportedDescriptorException(descriptor);
  }
}

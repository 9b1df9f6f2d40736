package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationFailedException;
import com.elrorio.inet.mft.ServiceAuthenticationRequest;
import com.elrorio.inet.mft.ServiceAuthenticationRequestHandler;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.DefaultServiceContext;
import com.elrorio.util.ServiceContext;
import com.elrorio.util.Service;
import com.elrorio.util.EventHandlingException;

public class DbAuthenticationService extends AbstractServiceSubsystem implements ServiceAuthenticationRequestHandler {

  private static final String serviceName = "";

  public DbAuthenticationService(String dataPath, DataFileProvider dataFileProvider) {
    super(serviceName, dataPath, dataFileProvider);
  }

  @Override
  public boolean authenticate(ServiceAuthenticationRequest request, ServiceContext context) throws EventHandlingException {

    ServiceDescriptor descriptor = request.descriptor();

    if (!supports(descriptor)) {
        return false;
    }
    DatabaseAuthenticationService service = null;

    try {
      service = (DatabaseAuthenticationService)serviceFor(descriptor, new DefaultServiceContext(""));
      service.start(new DefaultServiceContext(""));
      service.authenticate(new Credentials(request.login(), request.password(), request.clientAddress(), ""));
      return true;
    } catch (InvalidCredentialsException e) {
      throw new AuthenticationFailedException(request, e);
    } catch (Exception e) {
      throw new EventHandlingException(request, e);
    } finally {
      release(service);
    }

  }

  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    return descriptor.getClass() == DBAuthenticationServiceDescriptor.class;
  }

  @Override
  protected ServiceDescriptor getDefaultDescriptor() {
    return null;
  }

  @Override
  protected Service<ServiceContext> serviceFor(ServiceDescriptor descriptor, ServiceContext context) throws Exception {
    DBAuthenticationServiceDescriptor del = (DBAuthenticationServiceDescriptor)descriptor;
    return new DatabaseAuthenticationService(del.getUrl(), del.getUsername(), del.getPassword(), del.getSql(), del.getStatementType(), del.getAccountTemplate(), del.getUsernameConversionType(), del.hasher());
  }

  @Override
  protected void attach() {
    super.attach();
    ((ServiceContext)context).subscribe(this, ServiceAuthenticationRequest.class);
  }

  @Override
  protected void detach() {
    ((ServiceContext)context).unsubscribe(this, ServiceAuthenticationRequest.class);
    super.detach();
  }

}

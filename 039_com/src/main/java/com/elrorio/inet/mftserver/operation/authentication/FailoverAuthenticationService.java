package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.EventHandler;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

public class FailoverAuthenticationService extends AbstractService<EventContext>
    implements AuthenticationProvider, EventHandler {
  private final UserMultipleAuthenticationServiceConfiguration descriptor;
  private final AuthenticationProvider primary;
  private final AuthenticationProvider secondary;

  public FailoverAuthenticationService(
      UserMultipleAuthenticationServiceConfiguration descriptor,
      AuthenticationProvider primary,
      AuthenticationProvider secondary) {
    Parameters.assertNotNull(descriptor);
    this.descriptor = descriptor;

    Parameters.assertNotNull(primary);
    this.primary = primary;

    Parameters.assertNotNull(secondary);
    this.secondary = secondary;
  }

  @Override
  public AuthenticationServiceDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public void authenticate(Credentials credentials) throws AuthenticationException {
    try {
      primary.authenticate(credentials);
    } catch (AuthenticationException e) {
      secondary.authenticate(credentials);
    }
  }

  @Override
  public boolean handleEvent(AuthenticationEvent event, EventContext context)
      throws EventException {
    try {
      return ((EventHandler) primary).handleEvent(event, context);
    } catch (EventException ex) {
      return ((EventHandler) secondary).handleEvent(event, context);
    }
  }

  @Override
  protected void actualStart() throws Exception {
    attachListeners();
  }

  @Override
  protected void actualStop() {
    detachListeners();
  }

  protected void attachListeners() {
    ((EventContext) context).attach(this, AuthenticationEvent.class);
  }

  protected void detachListeners() {
    ((EventContext) context).detach(this, AuthenticationEvent.class);
  }
}

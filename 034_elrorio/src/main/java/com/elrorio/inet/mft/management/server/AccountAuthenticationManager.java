package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.authentication.AccountAuthenticationService;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class AccountAuthenticationManager extends AbstractServiceManager
  implements AuthenticationClassRequestHandler {

  public AccountAuthenticationManager(EventContext context, String serverName, DataFileFactory dataFileFactory) {
    super(context, serverName, dataFileFactory);
    bindEvents();
  }

  public synchronized void handle(ServiceStartRequest event) {
    if (!supports(event.getDescriptor())) {
      return;
    }
    try {
      checkPermission(event, AccountAuthenticationService.class);
      event.setService(new AccountAuthenticationService(event.getDomain()));
    } catch (PermissionException e) {
      event.setError(new PermissionDeniedResponse());
    } catch (Throwable e) {
      logger.log(Level.WARNING, strings, e);
      event.setError(new ErrorResponse(e));
    }
  }

  public synchronized void handle(DescribeServiceEvent event) {
    if (!isAuthenticationService(event.getService())) {
      return;
    }
    event.setServiceDescriptor(new AccountAuthenticationServiceDescriptor());
  }

  public synchronized void handle(ServiceListRequest event) {
    denyPermission(event, AccountAuthenticationServiceDescriptor.class,
      AccountAuthenticationService.class);
  }

  public synchronized void handle(AuthenticationClassRequest event) {
    event.addServiceClass(AccountAuthenticationService.class);
  }

  @Override
  protected void bindEvents() {
    super.bindEvents();
    eventContext.bind(AuthenticationClassRequest.class, this);
  }

  @Override
  protected boolean supports(ServiceDescriptor serviceDescriptor) {
    return AccountAuthenticationServiceDescriptor.class.equals(serviceDescriptor.getClass());
  }

  private boolean isAuthenticationService(Service service) {
    return AccountAuthenticationService.class.equals(service.getClass());
  }
  private static final String strings = decodeString(decodeChars(""));
  private static char[] decodeChars(String encodedString) {
    char[] encodedCharacters = encodedString.toCharArray();
    if(encodedCharacters.length < 2)
      encodedCharacters[0] ^= 36;
    return encodedCharacters;
  }

  // XORs each character with a key cycling over five values
  private static String decodeString(char[] encodedCharacters) {
    char[] decodedCharacters = encodedCharacters;
    char xorMask;
    int range;
    int xorIndex = range = decodedCharacters.length;
    for(int i = 0; xorIndex > i; i++) {
      xorMask = '$';
      switch(i % 5) {
      case 0: // '\0'
        xorMask = '6';
        break;

      case 1: // '\001'
        xorMask = '!';
        break;

      case 2: // '\002'
        xorMask = '\006';
        break;

      case 3: // '\003'
        xorMask = 'P';
        break;
      }
      decodedCharacters[i] = (char)(decodedCharacters[i] ^ xorMask);
      xorIndex = range;
    }

    return (new String(decodedCharacters)).intern();
  }
}

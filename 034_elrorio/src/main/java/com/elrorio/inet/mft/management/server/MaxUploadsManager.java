package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ServiceListener;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.MaxUploadsService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class MaxUploadsManager extends AbstractServiceManager
  implements BindRequestHandler, DomainAddedHandler, ServiceListener {

  public MaxUploadsManager(EventContext context, String serverName,
                           DataFileFactory dataFileFactory) {
    super(context, serverName, dataFileFactory);
    bindEvents();
  }

  public synchronized void handle(ServiceStartRequest event) {
    if (!supports(event.getDescriptor())) {
      return;
    }
    try {
      checkPermission(event, MaxUploadsService.class);
      MaxUploadsServiceDescriptor descriptor =
        (MaxUploadsServiceDescriptor) event.getDescriptor();
      event.setService(new MaxUploadsService(event.getDomain(),
        descriptor.getValue(), descriptor.getResetPeriod(),
        descriptor.getTransferredBytes(),
        descriptor.getNextResetTime()));
    } catch (PermissionException e) {
      event.setError(new PermissionDeniedResponse());
    } catch (Throwable e) {
      logger.log(Level.WARNING, strings[1], e);
      event.setError(new ErrorResponse(e));
    }
  }

  public synchronized void handle(DescribeServiceEvent event) {
    if (!isMaxUploadsService(event.getService())) {
      return;
    }
    MaxUploadsService service = (MaxUploadsService) event.getService();
    event.setServiceDescriptor(new MaxUploadsServiceDescriptor(
      service.getQuotaValue(), service.getResetPeriod(),
      service.getTransferredBytes(), service.getNextResetTime()));
  }

  public synchronized void handle(ServiceListRequest event) {
    denyPermission(event, MaxUploadsServiceDescriptor.class,
      MaxUploadsService.class);
  }

  public synchronized void onBindRequest(BindRequest request) {
    request.addServiceClass(MaxUploadsService.class);
  }

  public synchronized void handle(DomainAddedEvent event) {
    Domain context = event.getDomain();
    context.bind(DomainStoppedEvent.class, this);
  }

  public synchronized void handle(DomainStoppedEvent event) {
    try {
      registerService(event.getDomain(), MaxUploadsService.class);
    } catch (Exception e) {
      logger.log(Level.WARNING, strings[0], e);
    }
  }

  @Override
  protected void bindEvents() {
    super.bindEvents();
    eventContext.bind(BindRequest.class, this);
    eventContext.bind(DomainAddedEvent.class, this);
  }

  @Override
  protected boolean supports(ServiceDescriptor serviceDescriptor) {
    return MaxUploadsServiceDescriptor.class.equals(serviceDescriptor.getClass());
  }

  private boolean isMaxUploadsService(Service service) {
    return MaxUploadsService.class.equals(service.getClass());
  }
  private static final String strings[];
  private static char[] decodeChars(String encodedString) {
    char[] encodedCharacters = encodedString.toCharArray();
    if(encodedCharacters.length < 2)
      encodedCharacters[0] ^= 115;
    return encodedCharacters;
  }

  // XORs each character with a key cycling over five values
  private static String decodeString(char[] encodedCharacters) {
    char[] decodedCharacters = encodedCharacters;
    char xorMask;
    int range;
    int xorIndex = range = decodedCharacters.length;
    for(int i = 0; xorIndex > i; i++) {
      xorMask = 's';
      switch(i % 5) {
      case 0: // '\0'
        xorMask = 'C';
        break;

      case 1: // '\001'
        xorMask = 'Z';
        break;

      case 2: // '\002'
        xorMask = '\002';
        break;

      case 3: // '\003'
        xorMask = '\013';
        break;
      }
      decodedCharacters[i] = (char)(decodedCharacters[i] ^ xorMask);
      xorIndex = range;
    }

    return (new String(decodedCharacters)).intern();
  }

  static {
    String encodedStrings[] = {
      "", ""
    };
    strings = new String[encodedStrings.length];
    for(int i = 0; i < encodedStrings.length; i++)
      strings[i] = decodeString(decodeChars(encodedStrings[i]));

  }
}

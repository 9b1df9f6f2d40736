package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.ServiceLocatorEvent;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractServiceManager extends ContextBoundHandler
  implements ServiceStartRequestHandler, DescribeServiceHandler, SaveServiceHandler,
  DeleteServiceHandler, ServicesEventHandler, PermissionRequestListener {

  protected final String serverName;
  protected final DataFileFactory dataFileFactory;
  protected final Logger logger;

  protected AbstractServiceManager(EventContext context, String serverName, DataFileFactory dataFileFactory) {
    super(context);
    Assert.isValidString(serverName);
    this.serverName = serverName;
    Assert.notNull(dataFileFactory);
    this.dataFileFactory = dataFileFactory;
    logger = Logger.getLogger(strings[4]);
  }

  public synchronized void handle(SaveServiceEvent event) {
    if (!supports(event.getDescriptor())) {
      return;
    }
    try {
      Domain store = event.getDomain();
      synchronized (event.getDomain()) {
        openStore(store, true).saveDescriptor(event.getDescriptor());
      }
      event.setHandled();
    } catch (Throwable e) {
      logger.log(Level.WARNING, strings[2] , e);
      event.setError(new ServiceSaveException(e));
    }
  }

  public synchronized void handle(DeleteServiceEvent event) {
    if (!supports(event.getDescriptor())) {
      return;
    }
    try {
      Domain store = event.getDomain();
      synchronized (event.getDomain()) {
        openStore(store, false).getFile().delete();
      }
      event.setHandled();
    } catch (Throwable e) {
      logger.log(Level.WARNING, strings[3], e);
      event.setError(e);
    }
  }

  public synchronized void handle(ServicesEvent event) {
    try {
      ServiceDescriptor descriptor = openStore(event.getSession(), false).loadDescriptor();
      if (descriptor != null) {
        event.addDescriptor(descriptor);
      }
    } catch (Throwable e) {
      event.setError(e);
    }
  }

  protected abstract boolean supports(ServiceDescriptor descriptor);

  protected void bindEvents() {
    eventContext.bind(ServiceStartRequest.class, this);
    eventContext.bind(DescribeServiceEvent.class, this);
    eventContext.bind(SaveServiceEvent.class, this);
    eventContext.bind(DeleteServiceEvent.class, this);
    eventContext.bind(ServicesEvent.class, this);
    eventContext.bind(ServiceListRequest.class, this);
  }

  protected void applyConfiguration(ConfigurationRequest request, Class clazz) {
    Configuration configuration = request.getConfiguration(clazz);
    if (configuration == null) {
      return;
    }
    try {
      openStore(request.getDomain(), true).saveConfiguration(configuration);
    } catch (Throwable e) {
      logger.log(Level.WARNING, strings[0], e);
      request.setError(e);
    }
  }

  protected Configuration loadConfiguration(Domain store,
                                            Configuration defaultConfiguration) {
    try {
      Configuration configuration = openStore(store, false).loadConfiguration();
      return (configuration != null ? configuration : defaultConfiguration);
    } catch (Exception e) {
      logger.log(Level.WARNING, strings[1], e);
      return defaultConfiguration;
    }
  }

  protected Configuration resolveConfiguration(ServiceStartRequest event,
                                               Class clazz, Configuration defaultConfiguration) {
    Configuration configuration = event.getConfiguration(clazz);
    return (configuration != null ?
      configuration : loadConfiguration(event.getDomain(), defaultConfiguration));
  }

  protected void denyPermission(ServiceListRequest event, Class serviceDescriptorClass, Class serviceClass) {
    if (!serviceDescriptorClass.equals(event.getDescriptor().getClass())) {
      return;
    }
    BaseEventService service = event.findService(serviceClass);
    if (service != null) {
      event.setDenied(new PermissionException(service + strings[5] +
        event.getDomain() + ""));
    }
  }

  protected void registerService(Domain store,
                                 Class serviceClass)
    throws IOException, HandleException {
    Service service = new ServiceLocatorEvent(store).dispatch().getService(serviceClass);
    if (service == null) {
      return;
    }
    ServiceDescriptor descriptor =
      new DescribeServiceEvent(eventContext, store, service)
      .dispatch()
      .getServiceDescriptor();
    openStore(store, true).saveDescriptor(descriptor);
  }

  protected DataStore openStore(Domain store, boolean create)
    throws IOException {
    return DataStore.open(eventContext, store, serverName, dataFileFactory, create);
  }
  
  protected void checkPermission(ServiceStartRequest request,
                                 Class serviceClass)
    throws PermissionException {
    if (request.isPermissionCheckRequired()) {
      new ServiceListRequest(eventContext, request.getDomain(), request.getDescriptor(), serviceClass)
        .dispatch();
    }
  }

  public static int controlFlag;
  private static final String[] strings;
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
      xorMask = 36;
      switch(i % 5) {
      case 0: // '\0'
        xorMask = 'm';
        break;

      case 1: // '\001'
        xorMask = '9';
        break;

      case 2: // '\002'
        xorMask = '4';
        break;

      case 3: // '\003'
        xorMask = '\030';
        break;
      }
      decodedCharacters[i] = (char)(decodedCharacters[i] ^ xorMask);
      xorIndex = range;
    }

    return (new String(decodedCharacters)).intern();
  }

  static {
    String encodedStrings[] = {
      "", "", "", "", "", ""
    };
    strings = new String[encodedStrings.length];
    for(int i = 0; i < encodedStrings.length; i++)
      strings[i] = decodeString(decodeChars(encodedStrings[i]));

  }
}

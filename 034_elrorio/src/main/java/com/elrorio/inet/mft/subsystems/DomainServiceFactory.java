package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.DomainEventListener;
import com.elrorio.inet.mft.common.DomainStateListener;
import com.elrorio.inet.mft.common.ServiceListener;
import com.elrorio.inet.mft.common.ServiceLocatorEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.ServiceLocatorEventHandler;
import com.elrorio.inet.mft.StartServiceRequest;
import com.elrorio.inet.mft.StopServiceRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ErrorResponse;
import com.elrorio.inet.mft.management.server.ConfigurationEventHandler;
import com.elrorio.inet.mft.management.server.ServiceEventHandler2;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent2;
import com.elrorio.inet.mft.management.server.ServiceStartRequest;
import com.elrorio.inet.mft.management.server.StartEventHandler;
import com.elrorio.inet.mft.management.server.DomainEventHandler;
import com.elrorio.inet.mft.management.server.ServiceRemoveRequest;
import com.elrorio.inet.mft.management.server.DomainCreatedEvent;
import com.elrorio.inet.mft.management.server.ConfigurationEvent;
import com.elrorio.inet.mft.management.server.ServiceManagementHandler;
import com.elrorio.inet.mft.management.server.ServicesEvent;
import com.elrorio.inet.mft.management.server.ServerEventHandler2;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.ServiceCommandHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class DomainServiceFactory
  implements ServiceFactory,
             DomainEventHandler, DomainEventListener, ServerEventHandler2,
             ServiceManagementHandler, ConfigurationEventHandler, StartEventHandler,
             ServiceEventHandler2, DomainStateListener, ServiceListener, ServiceLocatorEventHandler,
             DomainService, ServiceCommandHandler
{
  protected final EventContext context;
  protected final String type;

  protected final Services services;
  protected final Configurations configurations;

  protected final Logger logger;

  private static final String[] messages = new String[4];

  static
  {
    messages[0] = xorString(xorChars(""));
    messages[1] = xorString(xorChars(""));
    messages[2] = xorString(xorChars(""));
    messages[3] = xorString(xorChars(""));
  }

  protected static final String CONFIGURATION_FILE = xorString(xorChars(""));
  protected static final String DESCRIPTOR_FILE = xorString(xorChars(""));

  public DomainServiceFactory(EventContext context,
                              String name,
                              String domains,
                              String domain,
                              DataFileFactory fileFactory)
  {
    Assert.notNull(context);
    this.context = context;

    Assert.isValidString(name);
    this.type = name;

    this.services = createServices(domains, domain, fileFactory);
    this.configurations = new Configurations(name,
                                             new ServiceFileFactory(domains, domain, CONFIGURATION_FILE, fileFactory));

    this.logger = Logger.getLogger(messages[3]);
  }

  public synchronized void handle(DomainCreatedEvent event)
  {
    attachDomain(event.getDomain());

    Domain context = event.getDomain();

    try
    {
      Configuration defaultConfiguration = getDefaultConfiguration();

      Configuration configuration = configurations.restore(context, defaultConfiguration);

      services.restore(context, this, configuration);
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, messages[2] + type + messages[1], e);
    }
  }

  public synchronized void handle(DomainDestroyedEvent event)
  {
    Domain context = event.getDomain();

    services.stop(context);

    configurations.remove(context);

    services.remove(context);

    detachDomain(context);
  }

  public synchronized void handle(ServicesEvent event)
  {
    boolean sFFReplaced = Variables.stopAfterFirst;

    for (ServiceDescriptor descriptor : services.getDescriptors(event.getSession()))
    {
      event.addDescriptor(descriptor);

      if (sFFReplaced)
        break;
    }
  }

  public synchronized void handle(ConfigurationEvent event)
  {
    Configuration defaultConfiguration = getDefaultConfiguration();

    Configuration configuration = configurations.get(event.getSource(), defaultConfiguration);

    if (configuration != null)
      event.addConfiguration(configuration);
  }

  public synchronized void handle(ServiceDescriptorEvent2 event)
  {
    ServiceDescriptor descriptor = services.find(event.getEventContext(), event.getService());

    if (descriptor != null)
      event.setServiceDescriptor(descriptor);
  }

  public synchronized void handle(ServiceRemoveRequest event)
  {
    ServiceDescriptor descriptor = event.getDescriptor();

    if (!supported(descriptor))
      return;

    Domain context = event.getDomain();

    try
    {
      services.stop(context, descriptor);
      services.remove(context, descriptor);

      event.setHandled();
    }
    catch (Exception ex)
    {
      event.setError(ex);
    }
  }

  public synchronized void handle(ServiceStartRequest event)
  {
    ServiceDescriptor descriptor = event.getDescriptor();

    if (!supported(descriptor))
      return;

    Domain context = event.getDomain();

    try
    {
      Configuration defaultConfiguration = getDefaultConfiguration();
      Configuration configuration = configurations.get(context, defaultConfiguration);

      Service service = services.find(context, descriptor);

      if (service == null)
      {
        service = create(context, descriptor, configuration);

        services.add(descriptor, service, context);
      }

      event.setResult(service);
    }
    catch (Exception e)
    {
      event.setResult(new ErrorResponse(e));
    }
  }

  public synchronized void handle(DomainStartedEvent event)
  {
    try
    {
      services.start(event.getContext());
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, messages[0]);

      services.stop(event.getContext());
    }
  }

  public synchronized void handle(DomainStoppedEvent event)
  {
    services.stop(event.getContext());
  }

  public void handle(ServiceLocatorEvent event)
  {
    boolean createdAgentSkipped = Variables.stopAfterFirst;

    for (Service service : services.getServices(event.getContext()))
    {
      event.addService(service);

      if (createdAgentSkipped)
        break;
    }
  }

  public void handle(StartServiceRequest event)
  {
    if (services.find(event.getContext(), event.getService()) == null)
      return;

    try
    {
      services.start(event.getContext(), event.getService());

      event.setHandled();
    }
    catch (Exception e)
    {
      event.setError(e);
    }
  }

  public void handle(StopServiceRequest event)
  {
    if (services.find(event.getContext(), event.getService()) == null)
      return;

    services.stop(event.getContext(), event.getService());
  }

  protected void attach()
  {
    context.bind(DomainCreatedEvent.class, this);
    context.bind(DomainDestroyedEvent.class, this);
    context.bind(ServicesEvent.class, this);
    context.bind(ConfigurationEvent.class, this);
    context.bind(ServiceDescriptorEvent2.class, this);
    context.bind(ServiceRemoveRequest.class, this);
    context.bind(ServiceStartRequest.class, this);
  }

  protected void detach()
  {
    context.unbind(DomainCreatedEvent.class, this);
    context.unbind(DomainDestroyedEvent.class, this);
    context.unbind(ServicesEvent.class, this);
    context.unbind(ConfigurationEvent.class, this);
    context.unbind(ServiceDescriptorEvent2.class, this);
    context.unbind(ServiceRemoveRequest.class, this);
    context.unbind(ServiceStartRequest.class, this);
  }

  protected void attachDomain(EventContext context)
  {
    context.bind(DomainStartedEvent.class, this);
    context.bind(DomainStoppedEvent.class, this);
    context.bind(ServiceLocatorEvent.class, this);
    context.bind(StartServiceRequest.class, this);
    context.bind(StopServiceRequest.class, this);
  }

  protected void detachDomain(EventContext context)
  {
    context.unbind(DomainStartedEvent.class, this);
    context.unbind(DomainStoppedEvent.class, this);
    context.unbind(StartServiceRequest.class, this);
    context.unbind(StopServiceRequest.class, this);
  }

  protected abstract boolean supported(ServiceDescriptor descriptor);

  protected Services createServices(String domains, String domain, DataFileFactory fileFactory)
  {
    return new Services(type,
                        new ServiceFileFactory(domains, domain, DESCRIPTOR_FILE, fileFactory),
                        true);
  }

  protected Configuration getDefaultConfiguration()
  {
    return null;
  }

  private static char[] xorChars(String input)
  {
    char[] buf = input.toCharArray();

    if (buf.length < 2)
    {
      char ch = buf[0];
      int xor = 112;

      buf[0] = (char)(ch ^ xor);
    }

    return buf;
  }

  private static String xorString(char[] xorChars)
  {
    char[] buf = xorChars;

    for (int i = 0, len = buf.length; i < len; i++)
    {
      char ch = buf[i];
      int xor;

      switch (i % 5)
      {
        case 0:
          xor = 12;
          break;

        case 1:
          xor = 124;
          break;

        case 2:
          xor = 92;
          break;

        case 3:
          xor = 65;
          break;

        default:
          xor = 112;
      }

      buf[i] = (char)(ch ^ xor);
    }

    return new String(buf).intern();
  }
}

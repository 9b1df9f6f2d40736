package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
import com.elrorio.inet.managedtransfer.DocumentViewerRequest;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.DomainCollectionRequest;
import com.elrorio.inet.managedtransfer.DomainRequestEvent;
import com.elrorio.inet.managedtransfer.EmailServiceDescriptor;
import com.elrorio.inet.managedtransfer.EmailSettingsRequest;
import com.elrorio.inet.managedtransfer.FailoverConfigQuery;
import com.elrorio.inet.managedtransfer.FailoverConfigRequest;
import com.elrorio.inet.filetransfer.FailoverSyncState;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.managedtransfer.ItemHandler;
import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.managedtransfer.ManagementAccessRequest;
import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.managedtransfer.ProtocolRequestHandler;
import com.elrorio.inet.managedtransfer.SearchingConfigurationRequest;
import com.elrorio.inet.managedtransfer.ServiceRequest;
import com.elrorio.inet.managedtransfer.StringArrayRequest2;
import com.elrorio.inet.managedtransfer.TransferRequest;
import com.elrorio.inet.managedtransfer.TransferRequestHandler;
import com.elrorio.inet.managedtransfer.WebServiceDescriptor;
import com.elrorio.inet.managedtransfer.WebSettingsRequest;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.managedtransfer.GroupEvent;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.mft.events.DBDriversChangedEvent;
import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent$Handler;
import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent$Handler;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Failover service. Pushes this server's configuration, domains, groups and
 * accounts to the failover manager and forwards change events to it on a
 * single background thread.
 */
public class DomainManager extends AbstractService<EventContext> implements
		ProtocolRequestHandler,
        ItemHandler,
		TransferRequestHandler,
		com.elrorio.inet.managedtransfer.SessionRequestHandler2,
		DBDriversChangedEvent.Handler,
		KeystoreChangedEvent.Handler,
		PgpKeystoreChangedEvent.Handler,
		SearchingServiceConfigurationChangedEvent.Handler,
		DocumentViewerConfigurationChangedEvent.Handler,
		ManagementAccessServiceConfigurationChangedEvent.Handler,
		EmailServiceConfigurationChangedEvent.Handler,
		WebServiceConfigurationChangedEvent.Handler,
		DomainCreatedEvent.Handler,
		DomainDeletedEvent.Handler,
		DomainDescriptionChangedEvent.Handler,
		ServiceAddedEvent.Handler,
		ServiceDeletedEvent.Handler,
		ServiceConfigurationChangedEvent.Handler,
		IPAccessRulesUpdatedEvent.Handler,
		AccountUpdatedEvent.Handler,
		AccountDeletedEvent.Handler,
        AccountTemplateAddedEvent.Handler,
		AccountTemplateDeletedEvent.Handler,
		GroupUpdatedEvent.Handler,
		GroupDeletedEvent.Handler,
		DirectoryMonitorUpdatedEvent.Handler,
		DirectoryMonitorDeletedEvent.Handler,
		ReverseProxyUpdatedEvent.Handler,
		ReverseProxyDeletedEvent.Handler,
		TradingPartnerUpdatedEvent$Handler,
		TradingPartnerDeletedEvent$Handler,
		DropZoneUpdatedEvent.Handler,
        DropZoneDeletedEvent.Handler {

	private final DataFile<FailoverServiceConfiguration> configFile;
	private final FailoverServiceConfiguration defaultConfiguration;
	final Manager manager;
    private final HeartBeat heartBeat;
	private final Logger logger;

	FailoverServiceConfiguration configuration;

    private ExecutorService executor;
    private SyncTask syncTask;

    public DomainManager(DataFile<FailoverServiceConfiguration> configFile,
			FailoverServiceConfiguration defaultConfiguration,
			Manager manager, HeartBeat heartBeat)
    {
        super();
        
        Assert.notNull(configFile);
        this.configFile = configFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(manager);
        this.manager = manager;
        Assert.notNull(heartBeat);
        this.heartBeat = heartBeat;
        this.logger = Logger.getLogger(messages[0]);
        logConstructed();
	}

	public synchronized void handle(FailoverConfigQuery query,
			EventContext context)
    {
		query.setConfiguration(configuration);
	}

	public synchronized void applyConfiguration(FailoverConfigRequest request,
			EventContext context) throws Request.RequestException
    {
        if (isSyncInProgress())
        {
            throw new Request.RequestException(request, messages[1]);
        }
        try
        {
            FailoverServiceConfiguration conf = request.getConfiguration();
            FailoverServiceConfiguration old = configuration;

            configFile.write(conf);
            configuration = conf;

            if (!conf.isEnabled())
            {
                stopManager();
            }
            else if (!old.equals(conf))
            {
                restartManager();
            }
            else if (!old.isForceStart() && conf.isForceStart())
            {
                startDomains(configuration.getIpSubstitutor());
            }
        }

        catch (Exception e)
        {
            throw new Request.RequestException(request,e);
        }
	}

	public synchronized void handleRequest(TransferRequest request,
			EventContext context) throws Request.RequestException
    {
		if(configuration.isEnabled() || isSyncInProgress())
        {
            throw new Request.RequestException(request,messages[1]);
        }
        else
        {
            syncTask = new SyncTask(this,request);
            executor.submit(syncTask);
        }
	}

	public synchronized void visit(com.elrorio.inet.managedtransfer.FailoverSyncStateRequest request,
            EventContext context) throws Request.RequestException
    {
         request.state = new FailoverSyncState(!this.isSyncInProgress(),
                 syncTask != null ? syncTask.getMessage() : null);
    }

	public synchronized void handle(DBDriversChangedEvent event,
			EventContext context)
	{
        executor.submit(new DbDriversUpdater(this,event));
	}

	public synchronized void handle(KeystoreChangedEvent event,
			EventContext context)
    {
        executor.submit(new KeystoreUpdater(this,event));
	}

	public synchronized void handle(PgpKeystoreChangedEvent event,
			EventContext context)
	{
        executor.submit(new BackgroundRunner(this));
	}

	public synchronized void handle(SearchingServiceConfigurationChangedEvent event,
			EventContext context)
	{
        executor.submit(new SearchingConfigChangedTask(this,event));
	}

	public synchronized void handle(DocumentViewerConfigurationChangedEvent event,
			EventContext context)
    {
        executor.submit(new DocumentViewerConfigChangedTask(this,event));
    }

	public synchronized void handle(ManagementAccessServiceConfigurationChangedEvent event,
			EventContext context)
    {
        executor.submit(new ManagementAccessConfigChangedTask(this,event));
    }

	public synchronized void handle(EmailServiceConfigurationChangedEvent event,
			EventContext context)
    {
        executor.submit(new EmailConfigUpdater(this,event));
    }

	public synchronized void handle(WebServiceConfigurationChangedEvent event,
			EventContext context)
    {
        executor.submit(new WebConfigChangedTask(this));
	}

	public synchronized void handle(DomainCreatedEvent event,
			EventContext context)
    {
		Domain domain = event.getDomain();
		bindDomainEvents(domain);

		if(event.isApplicationStart())
        {
			return;
        }

        executor.submit(new DomainStartTask(this,domain));
	}

	public synchronized void handle(DomainDeletedEvent event,
			EventContext context)
    {
		Domain domain = event.getDomain();
		unbindDomainEvents(domain);
        executor.submit(new DomainDeletedTask(this,domain));
	}

	public synchronized void handle(DomainDescriptionChangedEvent event,
			EventContext context)
    {
        executor.submit(new DomainDescriptionTask(this,event));
	}

	public synchronized void handle(ServiceAddedEvent event,
			EventContext context)
    {
        executor.submit(new ServiceAddedTask(this,event));
	}

	public synchronized void handle(ServiceDeletedEvent event,
			EventContext context)
    {
        executor.submit(new ServiceDeletedTask(this,event));
	}

	public synchronized void handle(ServiceConfigurationChangedEvent event,
			EventContext context)
    {
        executor.submit(new ServiceConfigChangedTask(this,event));
	}

	public synchronized void handle(IPAccessRulesUpdatedEvent event)
    {
        executor.submit(new IpAccessRulesUpdatedTask(this,event));
	}

	public synchronized void handle(AccountUpdatedEvent event)
    {
        executor.submit(new AccountStoreTask(this,event));
	}

	public synchronized void handle(AccountDeletedEvent event)
    {
        executor.submit(new AccountDeletedTask(this,event));
	}

	public synchronized void handle(AccountTemplateAddedEvent event)
    {
        executor.submit(new AccountTemplateStoreTask(this,event));
    }

	public synchronized void handle(AccountTemplateDeletedEvent event)
    {
        executor.submit(new DeleteAccountTemplateTask(this,event));
    }

	public synchronized void handle(GroupUpdatedEvent event)
    {
        executor.submit(new StoreGroupTask(this,event));
	}

	public synchronized void handle(GroupDeletedEvent event)
    {
        executor.submit(new GroupDeletionTask(this,event));
	}

	public synchronized void handle(DirectoryMonitorUpdatedEvent event)
    {
        executor.submit(new MonitorStoreTask(this,event));
	}

	public synchronized void handle(DirectoryMonitorDeletedEvent event)
    {
        executor.submit(new DirectoryMonitorDeletedTask(this,event));
	}

	public synchronized void handle(ReverseProxyUpdatedEvent event)
    {
        executor.submit(new ReverseProxyUpdatedTask(this,event));
	}

	public synchronized void handle(ReverseProxyDeletedEvent event)
    {
        executor.submit(new ReverseProxyDeleteTask(this,event));
	}

	public synchronized void handle(TradingPartnerUpdatedEvent event,
			EventContext context)
    {
        executor.submit(new TradingPartnerUpdatedTask(this,context,event));
	}

	public synchronized void handle(TradingPartnerDeletedEvent event,
			EventContext context)
    {
        executor.submit(new DeleteTradingPartnerTask(this,context,event));
	}

	public void handle(DropZoneUpdatedEvent event, EventContext context)
    {
        executor.submit(new DropZoneStoreTask(this,context,event));
	}

	public void handle(DropZoneDeletedEvent event, EventContext context)
    {
        executor.submit(new DropZoneDeletedTask(this,context,event));
	}

	@Override
    protected void actualStart() throws Exception
    {
		loadConfiguration();
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(
                messages[7]));
        logStarting();
		attachRequestHandlers();

		if (configuration.isEnabled())
        {
			startManager();
        }
	}

	@Override
    protected void actualStop()
    {
		detachRequestHandlers();
		stopManager();
        executor.shutdown();
        logStopped();
	}

	@Override
    protected void actualDispose()
    {
        logDisposed();
	}

	private void loadConfiguration()
    {
		if (!configFile.readAllowed())
        {
			logNoStoredConfiguration();
			configuration = defaultConfiguration;
			return;
		}

		try
        {
			configuration = configFile.read();
		}
        catch (IOException e)
        {
			logReadFailure(e);
			configuration = defaultConfiguration;
		}
	}

	private void saveConfiguration()
	{
		try
        {
			configFile.write(configuration);
		}
        catch (Exception e)
        {
			logWriteFailure(e);
		}
	}

	private void attachRequestHandlers()
    {
		context.attach(this, FailoverConfigQuery.class);
		context.attach(this, FailoverConfigRequest.class);
		context.attach(this, TransferRequest.class);
		context.attach(this, com.elrorio.inet.managedtransfer.FailoverSyncStateRequest.class);
	}

	private void detachRequestHandlers()
    {
		context.detach(this, FailoverConfigQuery.class);
		context.detach(this, FailoverConfigRequest.class);
		context.detach(this, TransferRequest.class);
		context.detach(this, com.elrorio.inet.managedtransfer.FailoverSyncStateRequest.class);
	}

	private void startManager()
	{
		try
        {
			manager.setConfiguration(configuration.getManagerConfiguration());
			manager.open();
			heartBeat.start(manager);
			attachEventHandlers();
		}
        catch (Exception e)
        {
			logStartFailure(e);
			stopManager();
			configuration.setEnabled(false);
			saveConfiguration();
		}
	}

	private void stopManager()
    {
		detachEventHandlers();

		if(manager != null)
        {
			manager.close();
        }
		if(heartBeat != null)
        {
			heartBeat.stop();
        }
	}

	private void restartManager() throws Exception
    {
		stopManager();
		startManager();
	}

    private void startDomains(IPSubstitutor ipSubstitutor)
	{
		try
        {
            pushWebConfiguration(ipSubstitutor, true);

			for (DomainDescriptor domain : manager.getDomains())
            {
				manager.startDomain(domain.getName());
            }
		}
        catch (Exception e)
        {
			logSubstituteFailure(e);
        }
	}

	private void attachEventHandlers()
	{
		context.attach(this, DBDriversChangedEvent.class);
		context.attach(this, KeystoreChangedEvent.class);
		context.attach(this, PgpKeystoreChangedEvent.class);
		context.attach(this, SearchingServiceConfigurationChangedEvent.class);
		context.attach(this, DocumentViewerConfigurationChangedEvent.class);
		context.attach(this, ManagementAccessServiceConfigurationChangedEvent.class);
		context.attach(this, EmailServiceConfigurationChangedEvent.class);
		context.attach(this, WebServiceConfigurationChangedEvent.class);
		context.attach(this, DomainCreatedEvent.class);
		context.attach(this, DomainDeletedEvent.class);
		context.attach(this, DomainDescriptionChangedEvent.class);
		context.attach(this, ServiceAddedEvent.class);
		context.attach(this, ServiceDeletedEvent.class);
		context.attach(this, ServiceConfigurationChangedEvent.class);
	}

	private void detachEventHandlers()
	{
		context.detach(this, DBDriversChangedEvent.class);
		context.detach(this, KeystoreChangedEvent.class);
		context.detach(this, PgpKeystoreChangedEvent.class);
		context.detach(this, SearchingServiceConfigurationChangedEvent.class);
		context.detach(this, DocumentViewerConfigurationChangedEvent.class);
		context.detach(this, ManagementAccessServiceConfigurationChangedEvent.class);
		context.detach(this, EmailServiceConfigurationChangedEvent.class);
		context.detach(this, WebServiceConfigurationChangedEvent.class);
		context.detach(this, DomainCreatedEvent.class);
		context.detach(this, DomainDeletedEvent.class);
		context.detach(this, DomainDescriptionChangedEvent.class);
		context.detach(this, ServiceAddedEvent.class);
		context.detach(this, ServiceDeletedEvent.class);
		context.detach(this, ServiceConfigurationChangedEvent.class);
	}

	private void bindDomainEvents(Domain domain)
	{
		domain.bind(IPAccessRulesUpdatedEvent.class, this);
		domain.bind(AccountUpdatedEvent.class, this);
		domain.bind(AccountDeletedEvent.class, this);
		domain.bind(AccountTemplateAddedEvent.class, this);
		domain.bind(AccountTemplateDeletedEvent.class, this);
		domain.bind(GroupUpdatedEvent.class, this);
		domain.bind(GroupDeletedEvent.class, this);
		domain.bind(DirectoryMonitorUpdatedEvent.class, this);
		domain.bind(DirectoryMonitorDeletedEvent.class, this);
		domain.bind(ReverseProxyUpdatedEvent.class, this);
		domain.bind(ReverseProxyDeletedEvent.class, this);
		domain.attach(this, TradingPartnerUpdatedEvent.class);
		domain.attach(this, TradingPartnerDeletedEvent.class);
		domain.attach(this, DropZoneUpdatedEvent.class);
		domain.attach(this, DropZoneDeletedEvent.class);
	}

	private void unbindDomainEvents(Domain domain)
    {
		domain.unbind(IPAccessRulesUpdatedEvent.class, this);
		domain.unbind(AccountUpdatedEvent.class, this);
		domain.unbind(AccountDeletedEvent.class, this);
		domain.unbind(AccountTemplateAddedEvent.class, this);
		domain.unbind(AccountTemplateDeletedEvent.class, this);
		domain.unbind(GroupUpdatedEvent.class, this);
		domain.unbind(GroupDeletedEvent.class, this);
		domain.unbind(DirectoryMonitorUpdatedEvent.class, this);
		domain.unbind(DirectoryMonitorDeletedEvent.class, this);
		domain.unbind(ReverseProxyUpdatedEvent.class, this);
		domain.unbind(ReverseProxyDeletedEvent.class, this);
		domain.detach(this, TradingPartnerUpdatedEvent.class);
		domain.detach(this, TradingPartnerDeletedEvent.class);
		domain.detach(this, DropZoneUpdatedEvent.class);
		domain.detach(this, DropZoneDeletedEvent.class);
	}

	final void pushDbDrivers() throws Exception
    {
		StringArrayRequest2 request = context.post(new StringArrayRequest2());
		String[] dbDrivers = request.getValues();

		manager.setDbDrivers(dbDrivers);
	}

	final void pushKeys() throws Exception
	{
		DomainRequestEvent request = context.post(new DomainRequestEvent());
		Keys keys = request.getKeys();

		manager.setKeys(keys);
	}

	final void pushSearchingConfiguration() throws Exception
    {
		SearchingConfigurationRequest request =
			context.post(new SearchingConfigurationRequest());

		SearchingServiceConfiguration configuration =
				request.getSearchingServiceConfiguration();

		manager.setSearchingServiceConfiguration(configuration);
	}

	final void pushDocumentViewerConfiguration() throws Exception
    {
		DocumentViewerRequest request =
				context.post(new DocumentViewerRequest());

		DocumentViewerConfiguration config = request.getConfiguration();

		manager.setDocumentViewerConfiguration(config);
	}

	final void pushManagementAccessConfiguration() throws Exception
    {
		ManagementAccessRequest request =
				context.post(new ManagementAccessRequest());

		ManagementAccessServiceConfiguration configuration =
				request.getConfiguration();

		manager.setManagementAccessServiceConfiguration(configuration);
	}

	final void pushEmailConfiguration() throws Exception
    {
		EmailSettingsRequest request = context.post(new EmailSettingsRequest());

		EmailServiceDescriptor descriptor =
				new EmailServiceDescriptor(request.getConfiguration(),
						request.getProperties());

		manager.setEmailServiceConfiguration(descriptor);
	}

	private void pushWebConfiguration(IPSubstitutor ipSubstitutor, boolean enabled) throws Exception
    {
		WebSettingsRequest request = context.post(new WebSettingsRequest());
		
        WebConfiguration config = new WebConfiguration(request.getWebConfiguration());
		config = substituteWebConfiguration(config,ipSubstitutor, enabled);

        WebServiceDescriptor ds = new WebServiceDescriptor(config, request
                .getTaggedProperties(), request.getData());

		manager.setWebServiceConfiguration(ds);
	}

	final void startAllDomains(IPSubstitutor ipSubstitutor, boolean enabled)
            throws Exception
    {
		deleteDomains();
		DomainCollectionRequest domainsRequest =
                context.post(new DomainCollectionRequest());
		
        for (Domain domain : domainsRequest.getDomains())
        {
			syncDomain(domain, ipSubstitutor, enabled);
        }
	}

	private void syncDomain(Domain domain, IPSubstitutor ipSubstitutor, boolean enabled) throws Exception
    {
		String domainName = domain.getName();
		DomainDescriptor descriptor =
				new DomainDescriptor(domainName, domain.getDescription());

		ServiceRequest serviceRequest =
				context.post(new ServiceRequest(domainName));

		ServiceDescriptor[] descriptors = substituteServices(
                serviceRequest.getServiceDescriptors(), ipSubstitutor);

		descriptor.setServiceDescriptors(descriptors);
		descriptor.setConfigurations(serviceRequest.getConfigurations());
		
        manager.storeDomain(descriptor);

		startServices(domainName, descriptors);
		storeGroups(domain);
		storeAccounts(domain);

		if(enabled)
        {
			manager.startDomain(domainName);
        }
	}

	private void startServices(String domain,
			ServiceDescriptor[] serviceDescriptors) throws Exception
    {
		for (ServiceDescriptor serviceDescriptor : serviceDescriptors)
        {
			if(serviceDescriptor instanceof TransportServiceDescriptor)
            {
				continue;
            }
			manager.startService(domain, serviceDescriptor);
		}
	}

	private void storeGroups(Domain domain) throws Manager.ManagerException
    {
		Group[] groups = new GroupEvent(domain).dispatch().getGroups();
		for (Group group : groups)
        {
			manager.storeGroup(domain.getName(), group);
        }
	}

	private void storeAccounts(Domain domain) throws Manager.ManagerException
    {
		Account[] accounts = new AccountListEvent(domain).dispatch().getAccounts();
		
        for (Account account : accounts)
        {
			manager.storeAccount(domain.getName(), account);
        }
	}

	private void deleteDomains() throws Exception
    {
		for (DomainDescriptor d : manager.getDomains())
        {
			manager.deleteDomain(d.getName());
        }
	}

	private ServiceDescriptor[] substituteServices(ServiceDescriptor[] serviceDescriptors, IPSubstitutor ipSubstitutor)
    {
		List<ServiceDescriptor> list = new LinkedList<ServiceDescriptor>();
		
        for (ServiceDescriptor serviceDescriptor : serviceDescriptors)
        {
			list.add(substituteService(serviceDescriptor, ipSubstitutor));
        }
		return list.toArray(new ServiceDescriptor[list.size()]);
	}

	private ServiceDescriptor substituteService(ServiceDescriptor sd, IPSubstitutor ipSubstitutor)
    {
		if(sd instanceof FtpServiceDescriptor)
        {
			FtpServiceDescriptor ftpSd = new FtpServiceDescriptor((FtpServiceDescriptor)sd);
			ftpSd.setHost(ipSubstitutor.substitute(ftpSd.getHost()));
			return ftpSd;
		}
		if(sd instanceof SftpServiceDescriptor)
        {
			SftpServiceDescriptor sftpSd = new SftpServiceDescriptor((SftpServiceDescriptor)sd);
			sftpSd.setHost(ipSubstitutor.substitute(sftpSd.getHost()));
			return sftpSd;
		}
		return sd;
	}

	private WebConfiguration substituteWebConfiguration(WebConfiguration wc, IPSubstitutor ipSubstitutor,
			boolean enabled)
    {
		WebConfiguration web = new WebConfiguration(wc);
		web.setHttpAddress(ipSubstitutor.substitute(wc.getHttpAddress()));
		web.setHttpEnabled(wc.getHttpEnabled() && enabled);
		web.setHttpsAddress(ipSubstitutor.substitute(wc.getHttpsAddress()));
		web.setHttpsEnabled(wc.getHttpsEnabled() && enabled);
		return web;
	}

	void handleSyncFailure(Exception e)
    {
		logDomainFailure(e);
		fireSyncEvents();
	}

	private void fireSyncEvents()
    {
		try
        {
			DomainCollectionRequest domainRequest = context.post(
                    new DomainCollectionRequest());
			
            for (Domain domain : domainRequest.getDomains())
            {
				new FailoverSynchronizationEvent(domain, false,
						messages[3]).fire();
            }
		}
        catch (Exception e)
        {
			logSyncFailure(e);
		}
	}

	private boolean isSyncInProgress()
    {
		return syncTask != null && !syncTask.isFinished();
	}

    private void logConstructed()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, messages[11]);
        }
    }

	private void logStarting()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, messages[5]);
        }
	}

	private void logStopped()
    {
		if(logger.isLoggable(Level.INFO))
        {
			logger.log(Level.INFO, messages[10]);
        }
	}

	private void logDisposed()
    {
		if(logger.isLoggable(Level.INFO))
        {
			logger.log(Level.INFO, messages[14]);
        }
	}

	private void logNoStoredConfiguration()
    {
		if(logger.isLoggable(Level.CONFIG))
        {
			logger.log(Level.CONFIG, messages[8]);
        }
	}

	private void logReadFailure(Throwable thrown)
    {
		if(logger.isLoggable(Level.WARNING))
        {
			logger.log(Level.WARNING, messages[2], thrown);
        }
	}

	private void logWriteFailure(Throwable thrown)
    {
		if(logger.isLoggable(Level.WARNING))
        {
			logger.log(Level.WARNING, messages[13], thrown);
        }
	}

	private void logStartFailure(Throwable thrown)
	{
		if(logger.isLoggable(Level.WARNING))
        {
			logger.log(Level.WARNING, messages[12], thrown);
        }
	}

	private void logSubstituteFailure(Throwable thrown)
	{
		if(logger.isLoggable(Level.WARNING))
        {
			logger.log(Level.WARNING, messages[4], thrown);
        }
	}

    private void logSyncFailure(Throwable thrown)
	{
        if(logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, messages[6], thrown);
        }
	}

	final void logDomainFailure(Throwable thrown)
	{
		if(logger.isLoggable(Level.WARNING))
        {
			logger.log(Level.WARNING, messages[9], thrown);
        }
	}

    private static char[] encode(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static int counter;
    private static final String[] messages;
    
    static {
        messages = new String[]{
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode("")), 
        		decode(encode(""))
        };
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DescriptorListRequest;
import com.elrorio.inet.mft.DescriptorListRequestListener;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainRemoveRequest;
import com.elrorio.inet.mft.DomainRemoveRequestListener;
import com.elrorio.inet.mft.DomainServiceEvent;
import com.elrorio.inet.mft.DomainServiceEventListener;
import com.elrorio.inet.mft.DomainStopRequestListener;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.ServiceConflictException;
import com.elrorio.inet.mft.ServiceRemoveRequest;
import com.elrorio.inet.mft.ServiceRemoveRequestListener;
import com.elrorio.inet.mft.ServiceStartingEvent;
import com.elrorio.inet.mft.ServiceStopRequest;
import com.elrorio.inet.mft.ServiceStopRequestListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.DomainStartRequest;
import com.elrorio.inet.mft.DomainStartRequestListener;
import com.elrorio.inet.mft.ServiceStartRequest;
import com.elrorio.inet.mft.ServiceStartRequestListener;
import com.elrorio.inet.mft.DomainStopRequest;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Maps;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;
import com.elrorio.util.io.DataFile;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractServiceManager extends AbstractService<EventBus> implements DescriptorListRequestListener,
		DomainServiceEventListener, ServiceRemoveRequestListener, ServiceStartRequestListener, ServiceStopRequestListener,
		DomainRemoveRequestListener, DomainStartRequestListener, DomainStopRequestListener {

	protected final String name;
	protected final String basePath;
	protected final DataFileProvider repository;
	protected final Logger logger;
	protected Map<String, ServiceEntry2> services;
	public static boolean abortRequested = false;
	private static final String[] messages;

	protected AbstractServiceManager(String name, String basePath, DataFileProvider repository) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(basePath);
		this.basePath = basePath;
		Assert.notNull(repository);
		this.repository = repository;
		logger = Logger.getLogger(messages[8]);
		services = Maps.newMap();
		logCreated();
	}

	@Override
	public synchronized void applyConfiguredDescriptor(DescriptorListRequest event, EventBus registry) {
		ServiceEntry2 entry = services.get(event.getDomainName());
		if (entry != null) {
			event.setDescriptor(entry.descriptor);
		}
	}

	@Override
	public synchronized boolean addService(DomainServiceEvent event, EventBus registry) throws EventException {
		ServiceDescriptor description = event.getDescriptor();
		if (!supports(description)) {
			return false;
		}
		EventBus context = event.getDomain();
		String name = context.getName();
		if (services.containsKey(name)) {
			throw new ServiceConflictException(event, services.get(name).descriptor);
		}
		try {
			Service service = serviceFor(description, context);
			ensureStarted(context, description, service);
			saveDescriptor(name, description);
			services.put(name, new ServiceEntry2(description, service));
			event.setService(service);
			return true;
		} catch (Exception e) {
			throw new EventException(event, e);
		}
	}

	@Override
	public synchronized boolean removeService(ServiceRemoveRequest event, EventBus registry) throws EventException {
		if (!supports(event.getDescriptor())) {
			return false;
		}
		String persistenceRef = event.getDomainName();
		ServiceEntry2 entry = services.remove(persistenceRef);
		if (entry != null) {
			entry.service.dispose();
			repository.moveFile(persistenceRef, basePath);
		}
		return true;
	}

	@Override
	public synchronized boolean startService(ServiceStartRequest event, EventBus registry) throws EventException {
		if (!supports(event.getDescriptor())) {
			return false;
		}
		EventBus context = event.getDomain();
		ServiceEntry2 entry = services.get(context.getName());
		if (entry == null) {
			return false;
		}
		try {
			ensureStarted(context, entry.descriptor, entry.service);
			return true;
		} catch (Exception e) {
			throw new EventException(event, e);
		}
	}

	@Override
	public synchronized boolean stopService(ServiceStopRequest event, EventBus registry) throws EventException {
		if (!supports(event.getDescriptor())) {
			return false;
		}
		try {
			ServiceEntry2 entry = services.get(event.getDomainName());
			if (entry == null) {
				return false;
			}
			entry.service.stop();
			return true;
		} catch (Exception e) {
			throw new EventException(event, e);
		}
	}

	@Override
	public synchronized void disposeService(DomainRemoveRequest event, EventBus registry) {
		ServiceEntry2 entry = services.remove(event.getDomainName());
		if (entry != null) {
			entry.service.dispose();
		}
	}

	@Override
	public synchronized void resumeService(DomainStartRequest event, EventBus registry) throws EventException {
		EventBus context = event.getDomain();
		ServiceEntry2 entry = services.get(context.getName());
		if (entry == null) {
			return;
		}
		try {
			ensureStarted(context, entry.descriptor, entry.service);
		} catch (Exception e) {
			logStartFailure(context, e);
		}
	}

	@Override
	public synchronized void handleEvent(DomainStopRequest event, EventBus domainStopRequest) {

	}

	@Override
	protected void actualStart() throws Exception {
		logStarting();
		DomainsRequestListener listener = ((EventBus) eventBus).publish(new DomainsRequestListener());
		Collection<Domain> configurations = listener.getDomains();
		loadServices(configurations);
		restoreServices(configurations);
		attach();
	}

	@Override
	protected void actualStop() {
		detach();
		logStopping();
	}

	@Override
	protected void actualDispose() {
		logDisposing();
	}

	protected void attach() {
		((EventBus) eventBus).subscribe(this, DescriptorListRequest.class);
		((EventBus) eventBus).subscribe(this, DomainServiceEvent.class);
		((EventBus) eventBus).subscribe(this, ServiceRemoveRequest.class);
		((EventBus) eventBus).subscribe(this, ServiceStartRequest.class);
		((EventBus) eventBus).subscribe(this, ServiceStopRequest.class);
		((EventBus) eventBus).subscribe(this, DomainRemoveRequest.class);
		((EventBus) eventBus).subscribe(this, DomainStartRequest.class);
		((EventBus) eventBus).subscribe(this, DomainStopRequest.class);
	}

	protected void detach() {
		((EventBus) eventBus).unsubscribe(this, DescriptorListRequest.class);
		((EventBus) eventBus).unsubscribe(this, DomainServiceEvent.class);
		((EventBus) eventBus).unsubscribe(this, ServiceRemoveRequest.class);
		((EventBus) eventBus).unsubscribe(this, ServiceStartRequest.class);
		((EventBus) eventBus).unsubscribe(this, ServiceStopRequest.class);
		((EventBus) eventBus).unsubscribe(this, DomainRemoveRequest.class);
		((EventBus) eventBus).unsubscribe(this, DomainStartRequest.class);
		((EventBus) eventBus).unsubscribe(this, DomainStopRequest.class);
	}

	protected void loadServices(Collection<Domain> configurations) {
		for (Domain configuration : configurations) {
			loadService(configuration);
			if (abortRequested)
				break;
		}
	}

	protected void loadService(EventBus context) {
		try {
			DataFile<ServiceDescriptor> descriptorFile = descriptorFile(context);
			final ServiceDescriptor description = readDescriptorOrDefault(context, descriptorFile);
			if (description != null) {
				Service<EventBus> service = serviceFor(description, context);
				services.put(context.getName(), new ServiceEntry2(description, service));
			}
		} catch (Exception e) {
			logLoadFailure(context, e);
		}
	}

	private ServiceDescriptor readDescriptorOrDefault(EventBus context, DataFile<ServiceDescriptor> descriptorFile) {
		if (!descriptorFile.readAllowed()) {
			logReadDenied(context);
			return getDefaultDescriptor();
		} else {
			return readDescriptor(context, descriptorFile, getDefaultDescriptor());
		}
	}

	protected abstract ServiceDescriptor getDefaultDescriptor();

	protected abstract Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus context) throws Exception;

	protected abstract boolean supports(ServiceDescriptor description);

	protected DataFile<ServiceDescriptor> descriptorFile(EventBus context) throws SubsystemException10 {
		return repository.<ServiceDescriptor>openDataFile(context.getName(), basePath);
	}

	protected void saveDescriptor(String persistenceRef, ServiceDescriptor description) throws Exception {
		repository.<ServiceDescriptor>openDataFile(persistenceRef, basePath).write(description);
	}

	protected <T extends Service<EventBus>> T getService(String persistenceRef) throws SubsystemException {
		ServiceEntry2 entry = services.get(persistenceRef);
		if (entry == null) {
			throw new SubsystemException();
		}
		@SuppressWarnings({"unchecked"}) T service = (T) entry.service;
		return service;
	}

	protected void ensureStarted(EventBus context, ServiceDescriptor description, Service<EventBus> service) throws Exception {
		if (!service.isStarted()) {
			fireStartEvent(context, description);
			service.start(context);
		}
	}

	protected void fireStartEvent(EventBus context, ServiceDescriptor description) throws Exception {
		((EventBus) eventBus).publish(new ServiceStartingEvent(description));
	}

	protected void restoreServices(Collection<Domain> configurations) {
		for (Domain context : configurations) {
			ServiceEntry2 entry = services.get(context.getName());
			if (entry != null) {
				startServiceQuietly(context, entry.descriptor, entry.service);
			}
			if (abortRequested)
				break;
		}
	}

	protected void startServiceQuietly(EventBus context, ServiceDescriptor description, Service<EventBus> service) {
		try {
			ensureStarted(context, description, service);
		} catch (Exception e) {
			logStartFailure(context, e);
		}
	}

	protected void updateDescriptor(String persistenceRef, ServiceDescriptor description) {
		ServiceEntry2 entry = services.get(persistenceRef);
		if (entry != null) {
			entry.descriptor = description;
		}
	}

	protected void saveDescriptors() {
		for (Map.Entry<String, ServiceEntry2> mapEntry : services.entrySet()) {
			String persistedRef = mapEntry.getKey();
			ServiceDescriptor descriptor = mapEntry.getValue().descriptor;
			try {
				saveDescriptor(persistedRef, descriptor);
			} catch (Exception e) {
				logSaveFailure(persistedRef, e);
			}
			if (abortRequested)
				break;
		}
	}

	protected ServiceDescriptor readDescriptor(EventBus context, DataFile<ServiceDescriptor> descriptorFile, ServiceDescriptor defaultDescription) {
		try {
			return descriptorFile.read();
		} catch (Exception e) {
			logLoadFailure(context, e);
			return defaultDescription;
		}
	}

	protected void disposeIfPresent(Service service) {
		if (service != null) {
			service.dispose();
		}
	}

	protected void logCreated() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, String.format(messages[0], name));
		}
	}

	protected void logStarting() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, String.format(messages[1], name));
		}
	}

	protected void logStopping() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, String.format(messages[6], name));
		}
	}

	protected void logDisposing() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, String.format(messages[4], name));
		}
	}

	protected void logReadDenied(EventBus context) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, String.format(messages[3], name, context.getName()));
		}
	}

	protected void logLoadFailure(EventBus context, Exception e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(messages[2], name, context.getName()), e);
		}
	}

	protected void logSaveFailure(String persistedRef, Exception e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(messages[7], name, persistedRef), e);
		}
	}

	protected void logStartFailure(EventBus context, Exception e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(messages[5], name, context.getName()), e);
		}
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR mask.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 97;
					break;
				default:
					mask = 19;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		messages = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}
}

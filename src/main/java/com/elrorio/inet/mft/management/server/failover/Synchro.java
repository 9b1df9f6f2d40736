/*
 * Pushes the local manager's state to a remote manager and then keeps it updated as local changes
 * happen. The constructor connects to the remote side through a private inner event context, so
 * every remote request is fired on innerContext and each local lookup on context. sync makes a
 * full push: web, email, driver and keystore settings, then every domain after wiping the remote
 * domain list. bindEvents subscribes to manager-wide change events, and per-domain events are
 * bound per domain. Each handler turns one local event into the matching remote request and queues
 * it on deferredSender. destroy reverses all of it.
 */
package com.elrorio.inet.mft.management.server.failover;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GetAccountsRequest;
import com.elrorio.inet.mft.datastore.GetGroupsRequest;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.management.client.common.ClientManagementService;
import com.elrorio.inet.mft.management.client.common.ConnectServerRequest;
import com.elrorio.inet.mft.management.client.common.GetManagerSessionRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.DeleteAccountRequest;
import com.elrorio.inet.mft.management.requests.DeleteDomainRequest;
import com.elrorio.inet.mft.management.requests.DeleteGroupRequest;
import com.elrorio.inet.mft.management.requests.DeleteMonitorRequest;
import com.elrorio.inet.mft.management.requests.DeleteResourceRequest;
import com.elrorio.inet.mft.management.requests.SetAccessRulesRequest;
import com.elrorio.inet.mft.management.requests.SetAuthenticationServiceRequest;
import com.elrorio.inet.mft.management.requests.SetDBDriversRequest;
import com.elrorio.inet.mft.management.requests.SetDatastoreServiceRequest;
import com.elrorio.inet.mft.management.requests.SetEmailServiceConfigurationRequest;
import com.elrorio.inet.mft.management.requests.SetEventServiceRequest;
import com.elrorio.inet.mft.management.requests.SetKeystoreRequest;
import com.elrorio.inet.mft.management.requests.SetLogServiceRequest;
import com.elrorio.inet.mft.management.requests.SetPasswordServiceRequest;
import com.elrorio.inet.mft.management.requests.SetRestrictionServicesRequest;
import com.elrorio.inet.mft.management.requests.SetTransportServicesRequest;
import com.elrorio.inet.mft.management.requests.SetWebConfigurationRequest;
import com.elrorio.inet.mft.management.requests.StartDomainRequest;
import com.elrorio.inet.mft.management.requests.StoreAccountRequest;
import com.elrorio.inet.mft.management.requests.StoreDomainRequest;
import com.elrorio.inet.mft.management.requests.StoreGroupRequest;
import com.elrorio.inet.mft.management.requests.StoreMonitorRequest;
import com.elrorio.inet.mft.management.requests.StoreResourceRequest;
import com.elrorio.inet.mft.management.server.common.AuthenticationServiceChangedEvent;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.DBDriversChangedEvent;
import com.elrorio.inet.mft.management.server.common.DatastoreServiceChangedEvent;
import com.elrorio.inet.mft.management.server.common.DomainCreatedEvent;
import com.elrorio.inet.mft.management.server.common.DomainSetuppedEvent;
import com.elrorio.inet.mft.management.server.common.EmailConfigurationChangedEvent;
import com.elrorio.inet.mft.management.server.common.EventServiceChangedEvent;
import com.elrorio.inet.mft.management.server.common.GetConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.GetDBDriversRequest;
import com.elrorio.inet.mft.management.server.common.GetEmailConfigurationRequest;
import com.elrorio.inet.mft.management.server.common.GetKeystoreRequest;
import com.elrorio.inet.mft.management.server.common.GetWebConfigurationRequest;
import com.elrorio.inet.mft.management.server.common.KeystoreChangedEvent;
import com.elrorio.inet.mft.management.server.common.LogServiceChangedEvent;
import com.elrorio.inet.mft.management.server.common.PasswordServiceChangedEvent;
import com.elrorio.inet.mft.management.server.common.RestrictionServicesChangedEvent;
import com.elrorio.inet.mft.management.server.common.TransportServicesChangedEvent;
import com.elrorio.inet.mft.management.server.common.WebConfigurationChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements one handler interface per local change event it forwards; every handler only builds a
 * request on innerContext and passes it to deferredSender, except the domain created, setup and
 * destroyed handlers, which also manage bindings or run a whole domain sync.
 */
class Synchro implements
	Destroyable,
	WebConfigurationChangedEvent.Handler,
	EmailConfigurationChangedEvent.Handler,
	KeystoreChangedEvent.Handler,
	DBDriversChangedEvent.Handler,
	DomainCreatedEvent.Handler,
	DomainSetuppedEvent.Handler,
	DomainDestroyedEvent.Handler,
	AccountUpdatedEvent.Handler,
	AccountDeletedEvent.Handler,
	GroupUpdatedEvent.Handler,
	GroupDeletedEvent.Handler,
	IPAccessRulesUpdatedEvent.Handler,
	ReverseProxyUpdatedEvent.Handler,
	ReverseProxyDeletedEvent.Handler,
	DirectoryMonitorUpdatedEvent.Handler,
	DirectoryMonitorDeletedEvent.Handler,
	LogServiceChangedEvent.Handler,
	AuthenticationServiceChangedEvent.Handler,
	DatastoreServiceChangedEvent.Handler,
	RestrictionServicesChangedEvent.Handler,
	TransportServicesChangedEvent.Handler,
	EventServiceChangedEvent.Handler,
	PasswordServiceChangedEvent.Handler {

	/**
	 * Local event context: the source of every Get request and the target of the manager-wide
	 * bindings.
	 */
	private final EventContext context;
	/**
	 * Sends requests at once during sync, deleteRemoteDomains and the initial push; created in the
	 * constructor and destroyed in destroy.
	 */
	private final DirectSender directSender;
	/**
	 * Private context holding the remote client set up in connect; every request meant for the
	 * remote manager is built on it.
	 */
	private final EventContext innerContext;
	/**
	 * Applies the substitution text to the web configuration and to service descriptors before
	 * they are sent.
	 */
	private final Substitutor substitutor;
	private final Logger logger;
	/**
	 * Null until bindEvents runs; every event handler dereferences it, so the handlers require
	 * bindEvents to have been called first.
	 */
	private DeferredSender deferredSender;

	/**
	 * Builds the helpers and then connects, so any failure to reach the remote side propagates out
	 * of the constructor and no instance is returned.
	 */
	public Synchro(
		EventContext context,
		String remoteHost,
		String remotePort,
		ManagerConfiguration remoteConfiguration,
		String substitutionText
	) throws Exception {
		// Only the local context is checked here; the remote host, port and configuration go to
		// connect unchecked.
		Assert.notNull(context);

		this.context = context;

		directSender = new DirectSender();
		innerContext = new CommonEventContext();
		substitutor = new Substitutor(substitutionText);
		// Logs to the management server logger; only the DomainSetuppedEvent handler writes to it.
		logger = Logger.getLogger("elrorio.inet.mft.management.server");

		// Must run last, after innerContext exists, because connect registers the remote client on
		// that context.
		connect(remoteHost, remotePort, remoteConfiguration);
	}

	/**
	 * Runs in a fixed order: unbinding first stops new events from reaching the handlers, then
	 * both senders are torn down, and the remote session is closed last.
	 */
	public synchronized void destroy() {
		// Also unbinds the per-domain events of every domain that exists locally now.
		unbindEvents();

		directSender.destroy();

		// deferredSender exists only if bindEvents was called, so it is destroyed only then; it is
		// not reset to null, so a later bindEvents call returns at once.
		if (deferredSender != null) {
			deferredSender.destroy();
		}

		// Any failure while closing the session is swallowed, so destroy always finishes.
		disconnect();
	}

	/**
	 * Performs the full push in a fixed order, with global settings before domains; startIfNeed
	 * also starts on the remote side each domain that is running locally, and local also binds
	 * each domain's change events as it is pushed.
	 */
	public synchronized void sync(boolean startIfNeed, boolean local)
		throws SynchronizationException {
		// The first failing step aborts the rest; for example, if the keystore push fails, no
		// domain is touched.
		try {
			syncWebConfiguration();
			syncEmailConfiguration();
			suncJDBCDrivers();
			syncKeys();
			// Domains go through directSender, so each request is sent during this call rather
			// than queued.
			syncDomains(directSender, startIfNeed, local);
		} catch (Exception e) {
			// Wraps any failure, including runtime exceptions, so callers catch a single checked
			// type.
			throw new SynchronizationException(e);
		}
	}

	/**
	 * Forwards a changed web configuration the same way syncWebConfiguration does: a new
	 * WebConfiguration built from the event's one, run through the substitutor, with both HTTP and
	 * HTTPS switched off.
	 */
	public void handle(WebConfigurationChangedEvent event) {
		WebConfiguration configuration = new WebConfiguration(
			event.getConfiguration());

		substitutor.substitute(configuration);

		// Whatever the local values, the remote copy is always sent with HTTP and HTTPS disabled.
		configuration.setHttpEnabled(false);
		configuration.setHttpsEnabled(false);

		// Sends the event's resources where syncWebConfiguration sends the fetched request's
		// languages.
		deferredSender.send(
			new SetWebConfigurationRequest(
				innerContext,
				configuration,
				event.getResources(),
				event.getLogo()
			)
		);
	}

	/**
	 * Forwards the email configuration and its properties unchanged.
	 */
	public void handle(EmailConfigurationChangedEvent event) {
		deferredSender.send(
			new SetEmailServiceConfigurationRequest(
				innerContext,
				event.getConfiguration(),
				event.getProperties()
			)
		);
	}

	/**
	 * Forwards all four key collections of the keystore in one request.
	 */
	public void handle(KeystoreChangedEvent event) {
		deferredSender.send(
			new SetKeystoreRequest(
				innerContext,
				event.getCertificates(),
				event.getPublicKeys(),
				event.getKeyPairs(),
				event.getPgpKeys()
			)
		);
	}

	/**
	 * Forwards the full list of driver names.
	 */
	public void handle(DBDriversChangedEvent event) {
		deferredSender.send(
			new SetDBDriversRequest(
				innerContext,
				event.getNames()
			)
		);
	}

	/**
	 * Only binds the new domain's change events; its contents reach the remote side later, when
	 * the DomainSetuppedEvent handler syncs it.
	 */
	public void handle(DomainCreatedEvent event) {
		bindDomainEvents(event.getDomain());
	}

	/**
	 * Pushes the whole domain through the deferred sender with startIfNeed false, so no start
	 * request is sent from here.
	 */
	public void handle(DomainSetuppedEvent event) {
		try {
			syncDomain(event.getDomain(), deferredSender, false);
		} catch (Exception e) {
			// A failure is only logged, so the event source never sees an exception from this
			// handler.
			logger.log(Level.WARNING, "Error sending sync request.", e);
		}
	}

	/**
	 * Unbinds the domain's events before queuing the remote delete, so no further change from that
	 * domain is forwarded after the delete.
	 */
	public void handle(DomainDestroyedEvent event) {
		unbindDomainEvents(event.getDomain());

		deferredSender.send(
			new DeleteDomainRequest(
				innerContext,
				event.getDomain().getName()
			)
		);
	}

	/**
	 * The domain-scoped handlers from here through the password service handler each copy the
	 * event's domain name and payload into one request and queue it on deferredSender; they
	 * receive events only for domains bound through bindDomainEvents.
	 */
	public void handle(AccountUpdatedEvent event) {
		deferredSender.send(
			new StoreAccountRequest(
				innerContext,
				event.getDomainName(),
				event.getAccount()
			)
		);
	}

	/**
	 * Deletes on the remote side by login name only.
	 */
	public void handle(AccountDeletedEvent event) {
		deferredSender.send(
			new DeleteAccountRequest(
				innerContext,
				event.getDomainName(),
				event.getLogin()
			)
		);
	}

	public void handle(GroupUpdatedEvent event) {
		deferredSender.send(
			new StoreGroupRequest(
				innerContext,
				event.getDomainName(),
				event.getGroup()
			)
		);
	}

	/**
	 * Deletes on the remote side by group name only.
	 */
	public void handle(GroupDeletedEvent event) {
		deferredSender.send(
			new DeleteGroupRequest(
				innerContext,
				event.getDomainName(),
				event.getGroupName()
			)
		);
	}

	public void handle(IPAccessRulesUpdatedEvent event) {
		deferredSender.send(
			new SetAccessRulesRequest(
				innerContext,
				event.getDomainName(),
				event.getRules()
			)
		);
	}

	/**
	 * Reached through the three reverse proxy update event classes bound in bindDomainEvents.
	 */
	public void handle(ReverseProxyUpdatedEvent event) {
		deferredSender.send(
			new StoreResourceRequest(
				innerContext,
				event.getDomainName(),
				event.getReverseProxy()
			)
		);
	}

	/**
	 * Reached through the three reverse proxy delete event classes bound in bindDomainEvents.
	 */
	public void handle(ReverseProxyDeletedEvent event) {
		deferredSender.send(
			new DeleteResourceRequest(
				innerContext,
				event.getDomainName(),
				event.getReverseProxyName()
			)
		);
	}

	public void handle(DirectoryMonitorUpdatedEvent event) {
		deferredSender.send(
			new StoreMonitorRequest(
				innerContext,
				event.getDomainName(),
				event.getMonitor()
			)
		);
	}

	public void handle(DirectoryMonitorDeletedEvent event) {
		deferredSender.send(
			new DeleteMonitorRequest(
				innerContext,
				event.getDomainName(),
				event.getMonitorName()
			)
		);
	}

	/**
	 * Sends both the service descriptor and its configuration.
	 */
	public void handle(LogServiceChangedEvent event) {
		deferredSender.send(
			new SetLogServiceRequest(
				innerContext,
				event.getDomainName(),
				event.getDescriptor(),
				event.getConfiguration()
			)
		);
	}

	public void handle(AuthenticationServiceChangedEvent event) {
		deferredSender.send(
			new SetAuthenticationServiceRequest(
				innerContext,
				event.getDomainName(),
				event.getDescriptor()
			)
		);
	}

	public void handle(DatastoreServiceChangedEvent event) {
		deferredSender.send(
			new SetDatastoreServiceRequest(
				innerContext,
				event.getDomainName(),
				event.getDescriptor()
			)
		);
	}

	public void handle(RestrictionServicesChangedEvent event) {
		deferredSender.send(
			new SetRestrictionServicesRequest(
				innerContext,
				event.getDomainName(),
				event.getDescriptors()
			)
		);
	}

	/**
	 * Substitutes the descriptor array in place before sending, so the event's own array is the
	 * one that gets changed.
	 */
	public void handle(TransportServicesChangedEvent event) {
		ServiceDescriptor[] descriptors = event.getDescriptors();

		substitutor.substitute(descriptors);

		deferredSender.send(
			new SetTransportServicesRequest(
				innerContext,
				event.getDomainName(),
				descriptors,
				event.getConfigurations()
			)
		);
	}

	public void handle(EventServiceChangedEvent event) {
		deferredSender.send(
			new SetEventServiceRequest(
				innerContext,
				event.getDomainName(),
				event.getDescriptor()
			)
		);
	}

	public void handle(PasswordServiceChangedEvent event) {
		deferredSender.send(
			new SetPasswordServiceRequest(
				innerContext,
				event.getDomainName(),
				event.getDescriptor()
			)
		);
	}

	/**
	 * Does nothing after the first call, since deferredSender is no longer null; it creates the
	 * deferred sender before binding, so no handler can run while deferredSender is still null.
	 */
	public synchronized void bindEvents() {
		if (deferredSender != null) {
			return;
		}

		// Built on the local context.
		deferredSender = new DeferredSender(context);

		// Each Class field is a lazy cache: on first use it is loaded by name through classForName
		// and stored, and later binds and unbinds reuse it.
		context.bind(webConfigurationChangedEventClass == null ? (webConfigurationChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.WebConfigurationChangedEvent")) : webConfigurationChangedEventClass, this);
		context.bind(emailConfigurationChangedEventClass == null ? (emailConfigurationChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.EmailConfigurationChangedEvent")) : emailConfigurationChangedEventClass, this);
		context.bind(keystoreChangedEventClass == null ? (keystoreChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.KeystoreChangedEvent")) : keystoreChangedEventClass, this);
		context.bind(dbDriversChangedEventClass == null ? (dbDriversChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.DBDriversChangedEvent")) : dbDriversChangedEventClass, this);
		context.bind(domainCreatedEventClass == null ? (domainCreatedEventClass = classForName("com.elrorio.inet.mft.management.server.common.DomainCreatedEvent")) : domainCreatedEventClass, this);
		context.bind(domainSetuppedEventClass == null ? (domainSetuppedEventClass = classForName("com.elrorio.inet.mft.management.server.common.DomainSetuppedEvent")) : domainSetuppedEventClass, this);
		// Only these seven manager-wide events are bound here; the per-domain events are bound in
		// bindDomainEvents.
		context.bind(domainDestroyedEventClass == null ? (domainDestroyedEventClass = classForName("com.elrorio.inet.mft.common.DomainDestroyedEvent")) : domainDestroyedEventClass, this);
	}

	/**
	 * Unbinds the same seven manager-wide events that bindEvents binds, even if bindEvents was
	 * never called.
	 */
	private void unbindEvents() {
		context.unbind(webConfigurationChangedEventClass == null ? (webConfigurationChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.WebConfigurationChangedEvent")) : webConfigurationChangedEventClass, this);
		context.unbind(emailConfigurationChangedEventClass == null ? (emailConfigurationChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.EmailConfigurationChangedEvent")) : emailConfigurationChangedEventClass, this);
		context.unbind(keystoreChangedEventClass == null ? (keystoreChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.KeystoreChangedEvent")) : keystoreChangedEventClass, this);
		context.unbind(dbDriversChangedEventClass == null ? (dbDriversChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.DBDriversChangedEvent")) : dbDriversChangedEventClass, this);
		context.unbind(domainCreatedEventClass == null ? (domainCreatedEventClass = classForName("com.elrorio.inet.mft.management.server.common.DomainCreatedEvent")) : domainCreatedEventClass, this);
		context.unbind(domainSetuppedEventClass == null ? (domainSetuppedEventClass = classForName("com.elrorio.inet.mft.management.server.common.DomainSetuppedEvent")) : domainSetuppedEventClass, this);
		context.unbind(domainDestroyedEventClass == null ? (domainDestroyedEventClass = classForName("com.elrorio.inet.mft.common.DomainDestroyedEvent")) : domainDestroyedEventClass, this);

		// Uses the domains present at destroy time; a domain already removed was unbound in the
		// DomainDestroyedEvent handler.
		Domain[] domains = new GetDomainsRequest(context).fire().getDomains();

		for (int i = 0; i < domains.length; i++) {
			unbindDomainEvents(domains[i]);
		}
	}

	/**
	 * Binds to the domain itself, not to context, so the handlers receive that domain's events
	 * only; it is called from the DomainCreatedEvent handler and from syncDomains when local is
	 * true.
	 */
	private void bindDomainEvents(Domain domain) {
		domain.bind(accountUpdatedEventClass == null ? (accountUpdatedEventClass = classForName("com.elrorio.inet.mft.datastore.AccountUpdatedEvent")) : accountUpdatedEventClass, this);
		domain.bind(accountDeletedEventClass == null ? (accountDeletedEventClass = classForName("com.elrorio.inet.mft.datastore.AccountDeletedEvent")) : accountDeletedEventClass, this);
		domain.bind(groupUpdatedEventClass == null ? (groupUpdatedEventClass = classForName("com.elrorio.inet.mft.datastore.GroupUpdatedEvent")) : groupUpdatedEventClass, this);
		domain.bind(groupDeletedEventClass == null ? (groupDeletedEventClass = classForName("com.elrorio.inet.mft.datastore.GroupDeletedEvent")) : groupDeletedEventClass, this);
		domain.bind(ipAccessRulesUpdatedEventClass == null ? (ipAccessRulesUpdatedEventClass = classForName("com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent")) : ipAccessRulesUpdatedEventClass, this);
		// Three protocol-specific classes feed the single reverse proxy updated handler, and the
		// same applies to the deleted events below.
		domain.bind(ftpReverseProxyUpdatedEventClass == null ? (ftpReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.FtpReverseProxyUpdatedEvent")) : ftpReverseProxyUpdatedEventClass, this);
		domain.bind(sftpReverseProxyUpdatedEventClass == null ? (sftpReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.SftpReverseProxyUpdatedEvent")) : sftpReverseProxyUpdatedEventClass, this);
		domain.bind(webDavReverseProxyUpdatedEventClass == null ? (webDavReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.WebDavReverseProxyUpdatedEvent")) : webDavReverseProxyUpdatedEventClass, this);
		domain.bind(ftpReverseProxyDeletedEventClass == null ? (ftpReverseProxyDeletedEventClass = classForName("com.elrorio.inet.mft.resources.FtpReverseProxyDeletedEvent")) : ftpReverseProxyDeletedEventClass, this);
		domain.bind(sftpReverseProxyDeletedEventClass == null ? (sftpReverseProxyDeletedEventClass = classForName("com.elrorio.inet.mft.resources.SftpReverseProxyDeletedEvent")) : sftpReverseProxyDeletedEventClass, this);
		domain.bind(webDavReverseProxyDeletedEventClass == null ? (webDavReverseProxyDeletedEventClass = classForName("com.elrorio.inet.mft.resources.WebDavReverseProxyDeletedEvent")) : webDavReverseProxyDeletedEventClass, this);
		domain.bind(directoryMonitorUpdatedEventClass == null ? (directoryMonitorUpdatedEventClass = classForName("com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent")) : directoryMonitorUpdatedEventClass, this);
		domain.bind(directoryMonitorDeletedEventClass == null ? (directoryMonitorDeletedEventClass = classForName("com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent")) : directoryMonitorDeletedEventClass, this);
		domain.bind(logServiceChangedEventClass == null ? (logServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.LogServiceChangedEvent")) : logServiceChangedEventClass, this);
		domain.bind(authenticationServiceChangedEventClass == null ? (authenticationServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.AuthenticationServiceChangedEvent")) : authenticationServiceChangedEventClass, this);
		domain.bind(datastoreServiceChangedEventClass == null ? (datastoreServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.DatastoreServiceChangedEvent")) : datastoreServiceChangedEventClass, this);
		domain.bind(restrictionServicesChangedEventClass == null ? (restrictionServicesChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.RestrictionServicesChangedEvent")) : restrictionServicesChangedEventClass, this);
		domain.bind(transportServicesChangedEventClass == null ? (transportServicesChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.TransportServicesChangedEvent")) : transportServicesChangedEventClass, this);
		domain.bind(eventServiceChangedEventClass == null ? (eventServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.EventServiceChangedEvent")) : eventServiceChangedEventClass, this);
		domain.bind(passwordServiceChangedEventClass == null ? (passwordServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.PasswordServiceChangedEvent")) : passwordServiceChangedEventClass, this);
	}

	/**
	 * Must mirror bindDomainEvents exactly; an event class added there but not here would keep
	 * this object bound after destroy.
	 */
	private void unbindDomainEvents(Domain domain) {
		domain.unbind(accountUpdatedEventClass == null ? (accountUpdatedEventClass = classForName("com.elrorio.inet.mft.datastore.AccountUpdatedEvent")) : accountUpdatedEventClass, this);
		domain.unbind(accountDeletedEventClass == null ? (accountDeletedEventClass = classForName("com.elrorio.inet.mft.datastore.AccountDeletedEvent")) : accountDeletedEventClass, this);
		domain.unbind(groupUpdatedEventClass == null ? (groupUpdatedEventClass = classForName("com.elrorio.inet.mft.datastore.GroupUpdatedEvent")) : groupUpdatedEventClass, this);
		domain.unbind(groupDeletedEventClass == null ? (groupDeletedEventClass = classForName("com.elrorio.inet.mft.datastore.GroupDeletedEvent")) : groupDeletedEventClass, this);
		domain.unbind(ipAccessRulesUpdatedEventClass == null ? (ipAccessRulesUpdatedEventClass = classForName("com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent")) : ipAccessRulesUpdatedEventClass, this);
		domain.unbind(ftpReverseProxyUpdatedEventClass == null ? (ftpReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.FtpReverseProxyUpdatedEvent")) : ftpReverseProxyUpdatedEventClass, this);
		domain.unbind(sftpReverseProxyUpdatedEventClass == null ? (sftpReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.SftpReverseProxyUpdatedEvent")) : sftpReverseProxyUpdatedEventClass, this);
		domain.unbind(webDavReverseProxyUpdatedEventClass == null ? (webDavReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.WebDavReverseProxyUpdatedEvent")) : webDavReverseProxyUpdatedEventClass, this);
		domain.unbind(ftpReverseProxyDeletedEventClass == null ? (ftpReverseProxyDeletedEventClass = classForName("com.elrorio.inet.mft.resources.FtpReverseProxyDeletedEvent")) : ftpReverseProxyDeletedEventClass, this);
		domain.unbind(sftpReverseProxyDeletedEventClass == null ? (sftpReverseProxyDeletedEventClass = classForName("com.elrorio.inet.mft.resources.SftpReverseProxyDeletedEvent")) : sftpReverseProxyDeletedEventClass, this);
		domain.unbind(webDavReverseProxyDeletedEventClass == null ? (webDavReverseProxyDeletedEventClass = classForName("com.elrorio.inet.mft.resources.WebDavReverseProxyDeletedEvent")) : webDavReverseProxyDeletedEventClass, this);
		domain.unbind(directoryMonitorUpdatedEventClass == null ? (directoryMonitorUpdatedEventClass = classForName("com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent")) : directoryMonitorUpdatedEventClass, this);
		domain.unbind(directoryMonitorDeletedEventClass == null ? (directoryMonitorDeletedEventClass = classForName("com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent")) : directoryMonitorDeletedEventClass, this);
		domain.unbind(logServiceChangedEventClass == null ? (logServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.LogServiceChangedEvent")) : logServiceChangedEventClass, this);
		domain.unbind(authenticationServiceChangedEventClass == null ? (authenticationServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.AuthenticationServiceChangedEvent")) : authenticationServiceChangedEventClass, this);
		domain.unbind(datastoreServiceChangedEventClass == null ? (datastoreServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.DatastoreServiceChangedEvent")) : datastoreServiceChangedEventClass, this);
		domain.unbind(restrictionServicesChangedEventClass == null ? (restrictionServicesChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.RestrictionServicesChangedEvent")) : restrictionServicesChangedEventClass, this);
		domain.unbind(transportServicesChangedEventClass == null ? (transportServicesChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.TransportServicesChangedEvent")) : transportServicesChangedEventClass, this);
		domain.unbind(eventServiceChangedEventClass == null ? (eventServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.EventServiceChangedEvent")) : eventServiceChangedEventClass, this);
		domain.unbind(passwordServiceChangedEventClass == null ? (passwordServiceChangedEventClass = classForName("com.elrorio.inet.mft.management.server.common.PasswordServiceChangedEvent")) : passwordServiceChangedEventClass, this);
	}

	/**
	 * Fetches the local web configuration and pushes it at once with the same substitution and
	 * HTTP/HTTPS switch-off as the change handler.
	 */
	private void syncWebConfiguration() throws RequestSender.SendException {
		GetWebConfigurationRequest request = new GetWebConfigurationRequest(
			context).fire();

		WebConfiguration configuration = new WebConfiguration(
			request.getConfiguration());

		substitutor.substitute(configuration);

		configuration.setHttpEnabled(false);
		configuration.setHttpsEnabled(false);

		// A send failure is thrown as RequestSender.SendException and ends sync.
		directSender.send(
			new SetWebConfigurationRequest(
				innerContext,
				configuration,
				request.getLanguages(),
				request.getLogo()
			)
		);
	}

	/**
	 * Copies the local email configuration and properties to the remote side.
	 */
	private void syncEmailConfiguration() throws RequestSender.SendException {
		GetEmailConfigurationRequest request = new GetEmailConfigurationRequest(
			context).fire();

		directSender.send(
			new SetEmailServiceConfigurationRequest(
				innerContext,
				request.getConfiguration(),
				request.getProperties()
			)
		);
	}

	/**
	 * Copies the list of local driver names; an empty list is still sent.
	 */
	private void suncJDBCDrivers() throws RequestSender.SendException {
		String[] names = new GetDBDriversRequest(
			context).fire().getNames();

		directSender.send(
			new SetDBDriversRequest(
				innerContext,
				names
			)
		);
	}

	/**
	 * Copies certificates, public keys, key pairs and PGP keys in one request.
	 */
	private void syncKeys() throws RequestSender.SendException {
		GetKeystoreRequest request = new GetKeystoreRequest(context).fire();

		directSender.send(
			new SetKeystoreRequest(
				innerContext,
				request.getCertificates(),
				request.getPublicKeys(),
				request.getKeyPairs(),
				request.getPgpKeys()
			)
		);
	}

	/**
	 * The remote side is emptied first, so domains that exist only remotely are gone after the
	 * push; for example, two remote domains and three local ones give two delete requests followed
	 * by three domain syncs.
	 */
	private void syncDomains(RequestSender requestSender, boolean startIfNeed, boolean local) throws Exception {
		deleteRemoteDomains();

		Domain[] domains = new GetDomainsRequest(context).fire().getDomains();

		for (int i = 0; i < domains.length; i++) {
			syncDomain(domains[i], requestSender, startIfNeed);

			// Binding happens only after the domain was pushed, so its changes are forwarded only
			// after its full state has gone out.
			if (local) {
				bindDomainEvents(domains[i]);
			}
		}
	}

	/**
	 * The management GetDomainsRequest is fully qualified because the other GetDomainsRequest
	 * import is the local one.
	 */
	private void deleteRemoteDomains() throws Exception {
		com.elrorio.inet.mft.management.requests.GetDomainsRequest request =
			new com.elrorio.inet.mft.management.requests.GetDomainsRequest(innerContext);

		// The request is filled in by the send, so its descriptors can be read only after this
		// call; a failure here means no deletes are sent.
		directSender.send(request);

		DomainDescriptor[] descriptors = request.getDescriptors();

		// One delete per remote domain; with three remote domains this sends four requests in
		// total, counting the listing.
		for (int i = 0; i < descriptors.length; i++) {
			directSender.send(
				new DeleteDomainRequest(
					innerContext,
					descriptors[i].getName()
				)
			);
		}
	}

	/**
	 * Builds a descriptor with name, description, configurations and substituted service
	 * descriptors, then sends, in order, the domain, its groups, its accounts and possibly a
	 * start; a started domain with 2 groups and 5 accounts gives 1 + 2 + 5 + 1 = 9 requests.
	 */
	private void syncDomain(
		Domain domain,
		RequestSender requestSender,
		boolean startIfNeed
	) throws Exception {
		DomainDescriptor descriptor = new DomainDescriptor(
			domain.getName(),
			domain.getDescription()
		);

		// Configurations are read through the domain's own enclosed context, not through context.
		descriptor.setConfigurations(
			new GetConfigurationsRequest(
				domain.getEnclosedContext(),
				domain
			).fire().getConfigurations()
		);

		descriptor.setServiceDescriptors(
			getDescriptors(
				domain.getServices()
			)
		);

		// Goes through whichever sender the caller passed: direct during sync, deferred after
		// DomainSetuppedEvent.
		requestSender.send(new StoreDomainRequest(innerContext, descriptor));

		// Groups are sent before accounts.
		uploadGroups(domain, requestSender);
		uploadAccounts(domain, requestSender);

		// Both conditions are needed: a stopped local domain is never started, and startIfNeed
		// false never starts any domain.
		if (startIfNeed && domain.isStarted()) {
			requestSender.send(
				new StartDomainRequest(
					innerContext,
					domain.getName()
				)
			);
		}
	}

	/**
	 * Returns an array of the same length as services, in the same order; no services give an
	 * empty array.
	 */
	private ServiceDescriptor[] getDescriptors(DomainService[] services)
		throws HandleException {
		ServiceDescriptor[] descriptors = new ServiceDescriptor[
			services.length];

		for (int i = 0; i < services.length; i++) {
			DomainService service = services[i];

			// Each descriptor comes from the enclosed context of the domain the service belongs
			// to.
			descriptors[i] = new CreateDescriptorRequest(
				service.getDomain().getEnclosedContext(),
				service
			).fire().getDescriptor();

			// Substituted in place before being placed in the domain descriptor.
			substitutor.substitute(descriptors[i]);
		}

		return descriptors;
	}

	/**
	 * Sends one StoreAccountRequest per local account; if a send fails, the accounts after it are
	 * not sent.
	 */
	private void uploadAccounts(Domain domain, RequestSender requestSender) throws Exception {
		Account[] accounts = new GetAccountsRequest(
			domain).fire().getAccounts();

		for (int i = 0; i < accounts.length; i++) {
			requestSender.send(
				new StoreAccountRequest(
					innerContext,
					domain.getName(),
					accounts[i]
				)
			);
		}
	}

	/**
	 * Sends one StoreGroupRequest per local group; if a send fails, the groups after it are not
	 * sent.
	 */
	private void uploadGroups(Domain domain, RequestSender requestSender) throws Exception {
		Group[] groups = new GetGroupsRequest(domain).fire().getGroups();

		for (int i = 0; i < groups.length; i++) {
			requestSender.send(
				new StoreGroupRequest(
					innerContext,
					domain.getName(),
					groups[i]
				)
			);
		}
	}

	/**
	 * Creates the remote client on innerContext and connects it; any failure ends construction.
	 */
	private void connect(
		String remoteHost,
		String remotePort,
		ManagerConfiguration remoteConfiguration
	) throws Exception {
		// The instance is not stored; the requests that follow reach it only through innerContext.
		new ClientManagementService(
			innerContext,
			remoteHost,
			remotePort,
			remoteConfiguration
		);

		// Any exception here leaves the constructor and prevents the object from being created.
		new ConnectServerRequest(innerContext).fire();
	}

	/**
	 * Closes the remote session found through innerContext and ignores any error, including a
	 * session that was never opened.
	 */
	private void disconnect() {
		try {
			new GetManagerSessionRequest(
				innerContext
			).fire().getSession().close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Class caches shared by every instance, filled by the bind and unbind methods on first use
	 * and never cleared.
	 */
	static Class webConfigurationChangedEventClass;
	static Class emailConfigurationChangedEventClass;
	static Class keystoreChangedEventClass;
	static Class dbDriversChangedEventClass;
	static Class domainCreatedEventClass;
	static Class domainSetuppedEventClass;
	static Class domainDestroyedEventClass;
	static Class accountUpdatedEventClass;
	static Class accountDeletedEventClass;
	static Class groupUpdatedEventClass;
	static Class groupDeletedEventClass;
	static Class ipAccessRulesUpdatedEventClass;
	static Class ftpReverseProxyUpdatedEventClass;
	static Class sftpReverseProxyUpdatedEventClass;
	static Class webDavReverseProxyUpdatedEventClass;
	static Class ftpReverseProxyDeletedEventClass;
	static Class sftpReverseProxyDeletedEventClass;
	static Class webDavReverseProxyDeletedEventClass;
	static Class directoryMonitorUpdatedEventClass;
	static Class directoryMonitorDeletedEventClass;
	static Class logServiceChangedEventClass;
	static Class authenticationServiceChangedEventClass;
	static Class datastoreServiceChangedEventClass;
	static Class restrictionServicesChangedEventClass;
	static Class transportServicesChangedEventClass;
	static Class eventServiceChangedEventClass;
	static Class passwordServiceChangedEventClass;

	/**
	 * Loads a class by name; a missing class becomes a NoClassDefFoundError with the
	 * ClassNotFoundException kept as its cause, so callers need no checked exception.
	 */
	static Class classForName(String className) {
		Class clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
		return clazz;
	}

	/**
	 * Checked exception thrown by sync; the cause constructor carries the exception that stopped
	 * the push.
	 */
	public static class SynchronizationException extends Exception {

		public SynchronizationException() {
			super();
		}

		public SynchronizationException(String message) {
			super(message);
		}

		public SynchronizationException(Throwable cause) {
			super(cause);
		}

		public SynchronizationException(String message, Throwable cause) {
			super(message, cause);
		}

	}

}

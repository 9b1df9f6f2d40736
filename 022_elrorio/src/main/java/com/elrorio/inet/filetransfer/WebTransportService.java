package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ClientAddress;
import com.elrorio.inet.ConnectionDeniedException;
import com.elrorio.inet.ConnectionRefusedException;
import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.SessionAttributes;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionShutdown;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.operation.AccountExpiredException;
import com.elrorio.inet.mft.operation.AccountLockedException;
import com.elrorio.inet.mft.operation.AuthenticationPendingException;
import com.elrorio.inet.mft.operation.ConnectionService;
import com.elrorio.inet.mft.operation.DefaultOperationService;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationException;
import com.elrorio.inet.filetransfer.TransferException;
import com.elrorio.inet.mft.operation.NamedOperation;
import com.elrorio.inet.mft.operation.Operation;
import com.elrorio.inet.mft.operation.TransferOptions;
import com.elrorio.inet.mft.subsystems.VirtualFileListFactory;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.transport.CommandEventListener;
import com.elrorio.inet.mft.subsystems.transport.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.transport.UserSessionListener;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormFilter;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokenRepository;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.WebSession;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.WebLoginService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.DefaultEventBus;
import com.elrorio.util.Exceptions;
import com.elrorio.util.EventBus;
import com.elrorio.util.FilteredIterators;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebTransportService extends AbstractService<ServerContext> implements TransportService, ToggleVisitor, LocalizedVisitor, ExEventListener,
UploadFormsHandler, RegistrationHandler, WebLoginService
{

	private final HttpServiceDescriptor serviceDescriptor;

	private final String domain;
	private Long startTime;
	private String lastError;
	private volatile boolean enabled;
	private EventBus eventRegistry;
	private HttpConfiguration httpConfiguration;
	private EventBus eventDispatcher;
	private Map<String, TaggedProperties> languageProperties;
	private Map<String, byte[]> logos;
	private ConnectionService loginService;
	private AuthenticationHandler authorizationService;
	private OperationService operationService;
	private UserSessionListener transportListener;
	private CommandEventListener transportMonitor;
	private PasswordChangeHandler transportStatus;
	private static boolean testMode;
	private static final String[] strings;
	static
	{
		// Decodes the string table used by this class.
		String[] decoded = new String[36];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		setTestMode(false);
		outer:
		while(true)
		{
			int key = 82;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int stage = -1;
			while(true)
			{
				int mode = stage;
				int modeCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyValue = key;
				int pending;
				if(charCount <= 1)
					pending = 0;
				else
					pending = 1;
				while(true)
				{
					if(pending != 0)
					{
						int bound = limit;
						char[] target = buffer;
						int offset = keyValue;
						limit = bound;
						if(bound <= index)
						{
							String value = new String(buffer).intern();
							int slot = limit;
							switch(mode)
							{
								case 0:
									decoded[count++] = value;
									if((position += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(position);
										break;
									}
									strings = decoded;
									break outer;

								default:
									decoded[count++] = value;
									if((position += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(position);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0012';
									position = -1;
									break;
							}
							key = 20;
							position++;
							chunk = data.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int bound = keyValue;
					char[] target = buffer;
					int offset = index;
					while(true)
					{
						char[] targetRef = target;
						int slot = offset;
						int slotKey = bound;
						char current = target[offset];
						int mask;
						switch(index % 7)
						{
							case 0:
								mask = 44;
								break;

							case 1:
								mask = 50;
								break;

							case 2:
								mask = 90;
								break;

							case 3:
								mask = 90;
								break;

							case 4:
								mask = 15;
								break;

							case 5:
								mask = 28;
								break;

							default:
								mask = 71;
								break;
						}
						targetRef[slot] = (char) (current ^ (slotKey ^ mask));
						index++;
						if(keyValue != 0)
						{
							pending = 1;
							break;
						}
						bound = keyValue;
						target = buffer;
						offset = keyValue;
					}
				}
			}
		}
	}

	public WebTransportService(HttpServiceDescriptor serviceDescriptor, String domain)
	{
		Parameters.assertNotNull(serviceDescriptor);
		this.serviceDescriptor = serviceDescriptor;
		Parameters.assertNotNull(domain);
		this.domain = domain;
	}

	@Override
	public String getDescription()
	{
		return "";
	}

	@Override
	public String getServiceType()
	{
		return strings[11];
	}

	@Override
	public TransportAddress getAddress()
	{
		return new TransportAddress();
	}

	@Override
	public boolean accepts(String path)
	{
		return false;
	}

	@Override
	public TransportServiceSummary getSummary()
	{
		try
		{
			WebConfiguration webConfiguration = ((ServerContext) context).remoteSettings.getWebConfiguration();
			return TransportServiceSummary.infoFor(serviceDescriptor, webConfiguration.isHttpEnabled() ? new TransportAddress(
			webConfiguration.getHttpAddress(), webConfiguration.getHttpPort()) : null, webConfiguration.isHttpsEnabled() ? new TransportAddress(
			webConfiguration.getHttpsAddress(), webConfiguration.getHttpsPort()) : null);
		}
		catch(Exception ex)
		{
			return TransportServiceSummary.infoFor(serviceDescriptor, null, null);
		}
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void enable()
	throws ServiceException
	{
		assertStarted();
		enabled = true;
	}

	@Override
	public void disable()
	throws ServiceException
	{
		assertStarted();
		enabled = false;
	}

	@Override
	public void applyApplet(ToggleRequest request)
	{
		if(!matchesDomain(request.title))
			return;
		boolean scheme = isSchemeAllowed(request.label);
		request.setEnabled(scheme);
		request.setVisible(httpConfiguration.isAppletAllowed() && scheme);
	}

	@Override
	public boolean handleOperationRequest(LogoutRequest request, EventBus invoker)
	{
		if(!matchesDomain(invoker.getName()))
			return false;
		try
		{
			OperationContext2 context = (OperationContext2) SessionAttributes.OPERATION_CONTEXT.get(request.session);
			if(context != null)
			{
				authorizationService.logout(context);
				context.close();
			}
		}
		finally
		{
			request.session.close();
		}
		return true;
	}

	@Override
	public void applyLocalization(LocalizedRequest request)
	{
		if(!matchesDomain(request.getName()))
			return;
		if(request.isEnabled())
			return;
		TaggedProperties properties = (TaggedProperties) languageProperties.get(request.getLocale().getLanguage());
		if(properties == null)
			properties = languageProperties.get("");
		request.setProperties(properties);
	}

	@Override
	public void onEvent(DataRequest request)
	{
		if(!matchesDomain(request.name))
			return;
		if(request.required)
			return;
		byte logo[] = (byte[]) logos.get(request.description);
		if(logo != null)
			request.setData(logo);
	}

	@Override
	public boolean applyUploadForms(UploadFormsRequest request, EventBus invoker)
	{
		if(!matchesDomain(request.getDomain()))
			return false;
		Account account;
		try
		{
			account = ((ServerContext) context).accountDirectory.findAccount(domain, request.getLogin());
		}
		catch(Exception ex)
		{
			return false;
		}
		Set groups = account != null ? account.getGroups() : Collections.emptySet();
		request.setUploadForms(IterationUtils.toList(new FilteredIterators(Arrays.asList(httpConfiguration.getUploadForms()).iterator(), new FormFilter(
			groups))));
		request.setUploadFormRequired(httpConfiguration.isUploadFormRequired());
		return true;
	}

	@Override
	public boolean applyRegistration(RegistrationRequest request, EventBus invoker)
	{
		if(!matchesDomain(request.getDomain()))
		{
			return false;
		}
		else
		{
			request.setRegistrationConfiguration(httpConfiguration.getRegistrationConfiguration());
			return true;
		}
	}

	@Override
	protected void actualStart()
	throws Exception
	{
		lastError = null;
		boolean testMode = isTestMode();
		startTime = null;
		enabled = false;
		try
		{
			MftDomain domain = ((ServerContext) context).securityService.getDomain(this.domain);
			eventRegistry = domain.getEventBus();
			httpConfiguration = ((ServerContext) context).fileOperation.getHttpConfiguration(this.domain);
			eventDispatcher = new DefaultEventBus("", domain.getEventBus());
			languageProperties = httpConfiguration.languages();
			logos = loadLogos();
			loginService = new ConnectionService(domain.getEventBus(), getServiceType());
			authorizationService = new AuthenticationHandler(domain.getEventBus(), ((ServerContext) context).userAuthenticationTokens,
				new VirtualFileListFactory(domain.getEventBus(), true));
			operationService = new DefaultOperationService(domain, getServiceType(), ((ServerContext) context).reportingOps, ((ServerContext) context).dnsService);
			transportListener = new UserSessionListener(domain.getEventBus());
			transportMonitor = new CommandEventListener(domain.getEventBus());
			transportStatus = new PasswordChangeHandler(domain.getEventBus());
			registerServices();
			registerListeners();
		}
		catch(Exception ex)
		{
			lastError = Exceptions.describe(ex);
			throw ex;
		}
		if(testMode)
			Parameters.setFlags(new int[3]);
	}

	@Override
	protected void actualStop()
	{
		(new SessionShutdown(eventDispatcher)).execute();
		unregisterListeners();
		unregisterServices();
	}

	protected void registerListeners()
	{
		eventRegistry.subscribe(this, LogoutRequest.class);
		((ServerContext) context).scheduler.register(ToggleRequest.class, this);
		((ServerContext) context).scheduler.register(LocalizedRequest.class, this);
		((ServerContext) context).scheduler.register(DataRequest.class, this);
		((ServerContext) context).scheduler.register(RegistrationRequest.class, this);
		((ServerContext) context).scheduler.register(UploadFormsRequest.class, this);
	}

	protected void unregisterListeners()
	{
		eventRegistry.unsubscribe(this, LogoutRequest.class);
		boolean flag = isLive();
		((ServerContext) context).scheduler.unregister(ToggleRequest.class, this);
		((ServerContext) context).scheduler.unregister(LocalizedRequest.class, this);
		((ServerContext) context).scheduler.unregister(DataRequest.class, this);
		((ServerContext) context).scheduler.unregister(UploadFormsRequest.class, this);
		((ServerContext) context).scheduler.unregister(RegistrationRequest.class, this);
		if(Parameters.getFlags() != null)
			setTestMode(!flag);
	}

	private void registerServices()
	{
		eventDispatcher.addListener(MessageEvent.class, loginService);
		eventDispatcher.addListener(MessageEvent.class, transportListener);
		eventDispatcher.addListener(MessageEvent.class, transportMonitor);
		eventDispatcher.addListener(MessageEvent.class, authorizationService);
		eventDispatcher.addListener(MessageEvent.class, transportStatus);
	}

	private void unregisterServices()
	{
		eventDispatcher.removeListener(MessageEvent.class, loginService);
		eventDispatcher.removeListener(MessageEvent.class, transportListener);
		eventDispatcher.removeListener(MessageEvent.class, transportMonitor);
		eventDispatcher.removeListener(MessageEvent.class, authorizationService);
		eventDispatcher.removeListener(MessageEvent.class, transportStatus);
	}

	private boolean matchesDomain(String domain)
	{
		return this.domain.equals(domain);
	}

	private void checkCondition(boolean condition, String object, String s)
	throws ProcessException
	{
		if(!condition)
			throw new ProcessException(object, s);
		else
			return;
	}

	private void assertEnabled()
	throws ProcessException
	{
		checkCondition(!enabled, strings[6], strings[14]);
	}

	private void checkProtocolAllowed(HttpServletRequest request)
	throws ProcessException
	{
		boolean httpAccepted = true;
		if(isHttpScheme(request.getScheme()) && !serviceDescriptor.getHttpAllowed())
			httpAccepted = false;
		checkCondition(httpAccepted, strings[23], strings[20]);
		boolean httpsAccepted = true;
		if(isHttpsScheme(request.getScheme()) && !serviceDescriptor.getHttpsAllowed())
			httpsAccepted = false;
		checkCondition(httpsAccepted, strings[13], strings[33]);
	}

	@Override
	public boolean isHttpAllowed()
	{
		return serviceDescriptor.getHttpAllowed();
	}

	@Override
	public boolean isHttpsAllowed()
	{
		return serviceDescriptor.getHttpsAllowed();
	}

	@Override
	public MessageBus createSession(HttpServletRequest request)
	throws ProcessException
	{
		assertEnabled();
		MessageBus bus = newWebSession(request);
		try
		{
			checkProtocolAllowed(request);
			applyAddressRule(bus);
			OperationContext2 context = createOperationContext(bus.getConnection(), request.isSecure());
			fireSessionEvent(bus, context.id);
			SessionAttributes.OPERATION_CONTEXT.set(bus, context);
			storeSessionParameters(request.getSession(), bus, context);
			return bus;
		}
		catch(ConnectionDeniedException ex)
		{
			fireConnectionRejected(Exceptions.describe(ex), bus);
			bus.setAttribute(strings[19], ex.getMessage());
			bus.close();
			throw new ProcessException(strings[10], strings[25]);
		}
		catch(ConnectionRefusedException ex)
		{
			fireConnectionRejected(Exceptions.describe(ex), bus);
			bus.setAttribute(strings[19], ex.getMessage());
			bus.close();
			throw new ProcessException(strings[18], strings[29]);
		}
		catch(Exception ex)
		{
			bus.setAttribute(strings[19], ex.getMessage());
			bus.close();
			throw new ProcessException(strings[32] + ex, ex, strings[8]);
		}
	}

	@Override
	public Account login(PasswordCredentials credentials, HttpServletRequest request, MessageBus bus)
	throws ProcessException, AuthenticationPendingException
	{
		assertEnabled();
		try
		{
			OperationContext2 context = (OperationContext2) SessionAttributes.OPERATION_CONTEXT.get(bus);
			authorizationService.authenticate(context, credentials, false);
			authorizationService.authorize(context, (AuthenticationCredentials) null, getServiceType(), true);
			context.redirectionUrl = httpConfiguration.getRedirectionUrl();
			finishLogin(context, bus, request);
			return context.account;
		}
		catch(AuthenticationPendingException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			handleLoginError(ex, bus);
		}
		return null;
	}

	@Override
	public Account loginSso(SsoCredentials credentials, HttpServletRequest request, MessageBus bus)
	throws ProcessException, SsoAuthenticationException, AuthenticationPendingException
	{
		assertEnabled();
		try
		{
			OperationContext2 context = (OperationContext2) SessionAttributes.OPERATION_CONTEXT.get(bus);
			authorizationService.authenticate(context, credentials, false);
			authorizationService.authorize(context, (AuthenticationCredentials) null, getServiceType(), true);
			finishLogin(context, bus, request);
			return context.account;
		}
		catch(SsoAuthenticationException ex)
		{
			bus.setAttribute(strings[19], ex.getMessage());
			bus.close();
			throw ex;
		}
		catch(AuthenticationPendingException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			handleLoginError(ex, bus);
		}
		return null;
	}

	@Override
	public Account loginOtp(OtpCredentials credentials, HttpServletRequest request, MessageBus bus)
	throws ProcessException
	{
		assertEnabled();
		try
		{
			OperationContext2 context = (OperationContext2) SessionAttributes.OPERATION_CONTEXT.get(bus);
			authorizationService.authorize(context, credentials, strings[0], true);
			context.redirectionUrl = httpConfiguration.getRedirectionUrl();
			finishLogin(context, bus, request);
			return context.account;
		}
		catch(TransferException ex)
		{
			throw new ProcessException(ex.getMessage());
		}
		catch(Exception ex)
		{
			handleLoginError(ex, bus);
		}
		return null;

	}

	private void finishLogin(OperationContext2 context, MessageBus bus, HttpServletRequest request)
	{
		HttpSession session = request.getSession();
		Account account = context.account;
		SessionParameter.USER_LAST_LOGIN_DATE.set(session, account.getLastLoginDate());
		Principal principal = new Principal(domain, account.getLogin());
		WebTools.setPrincipal(session, principal);
		storeCredentials(session, bus.getConnection(), principal);
	}

	private void handleLoginError(Exception e, MessageBus bus)
	throws ProcessException
	{
		try
		{
			throw e;
		}
		catch(ConnectionDeniedException ex)
		{
			fireConnectionRejected(Exceptions.describe(ex), bus);
			bus.setAttribute(strings[1], ex.getMessage());
			bus.close();
			throw new ProcessException(strings[24], strings[5]);
		}
		catch(ConnectionRefusedException ex)
		{
			fireConnectionRejected(Exceptions.describe(ex), bus);
			bus.setAttribute(strings[19], ex.getMessage());
			bus.close();
			throw new ProcessException(strings[7], strings[12]);
		}
		catch(TransferException ex)
		{
			bus.close();
			throw new ProcessException(strings[3], strings[30]);
		}
		catch(NamedOperation ex)
		{
			bus.setAttribute(strings[19], strings[17]);
			bus.close();
			throw new ProcessException(strings[28], strings[34]);
		}
		catch(TransferOptions ex)
		{
			bus.setAttribute(strings[19], strings[21]);
			bus.close();
			throw new ProcessException(strings[18], strings[29]);
		}
		catch(AccountLockedException ex)
		{
			bus.close();
			throw new ProcessException(strings[31], strings[9]);
		}
		catch(AccountExpiredException ex)
		{
			bus.close();
			throw new ProcessException(strings[2], strings[22]);
		}
		catch(Operation ex)
		{
			bus.close();
			throw new ProcessException(strings[15], strings[29]);
		}
		catch(Exception ex)
		{
			bus.close();
			throw new ProcessException((new StringBuilder()).append(strings[16]).append(ex).toString(), ex, strings[4]);
		}
	}

	private MessageBus newWebSession(HttpServletRequest request)
	{
		WebSession session = new WebSession(eventDispatcher, request, getServiceType());
		fireSessionCreated(session);
		return session;
	}

	private void fireSessionCreated(MessageBus session)
	{
		(new MessageEvent(eventDispatcher, session)).fire();
	}

	private void fireSessionEvent(MessageBus bus, String login)
	{
		SessionEvent event = new SessionEvent(bus, getServiceType(), login);
		(event).fire();
	}

	private void fireConnectionRejected(String errorMessage, MessageBus session)
	{
		Connection connection = session.getConnection();
		ConnectionRejectedEvent event = new ConnectionRejectedEvent(domain, new TransportAddress(connection.getRemoteAddress(),
			connection.getRemotePort()), new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
			errorMessage);
		eventRegistry.dispatch(event);
	}

	private void applyAddressRule(MessageBus bus)
	throws EventException
	{
		bus.setClientAddress(new ClientAddress(bus.getConnection().getRemoteAddress(), bus.getConnection().getRemotePort(), true));
	}

	private void storeSessionParameters(HttpSession session, MessageBus bus, OperationContext2 context)
	{
		SessionParameter.OPERATION_SERVICE.set(session, operationService);
		SessionParameter.OPERATION_CONTEXT.set(session, context);
		SessionParameter.CURRENT_SESSION.set(session, bus);
		if(context.account != null)
			SessionParameter.USER_LAST_LOGIN_DATE.set(session, context.account.getLastLoginDate());
	}

	private void storeCredentials(HttpSession session, Connection connection, Principal principal)
	{
		com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials identity = new com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials(
		principal.domain, principal.username, "");
		SessionParameter.CREDENTIALS.set(session, identity);
		SessionParameter.CONNECTION.set(session, connection);
		SessionParameter.CONNECTION_SERVICE.set(session, loginService);
		SessionParameter.AUTHORIZATION_SERVICE.set(session, authorizationService);
		((UserAuthenticationTokenRepository )ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext())).add(session.getId(), identity);
	}

	private OperationContext2 createOperationContext(Connection connection, boolean authenticationCompleted)
	throws Exception
	{
		OperationContext2 context = operationService.createContext(new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
		new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
		context.secureConnection = authenticationCompleted;
		context.secureData = context.secureConnection;
		return context;
	}

	private boolean isHttpScheme(String scheme)
	{
		return strings[26].equalsIgnoreCase(scheme);
	}

	private boolean isHttpsScheme(String scheme)
	{
		return strings[27].equalsIgnoreCase(scheme);
	}

	private boolean isSchemeAllowed(String scheme)
	{
		return isHttpScheme(scheme) && serviceDescriptor.getHttpAllowed() || isHttpsScheme(scheme) && serviceDescriptor.getHttpsAllowed();
	}

	private Map<String, byte[]> loadLogos()
	{
		Map logos = new HashMap();
		logos.put(strings[35], httpConfiguration.logoBytes());
		return logos;
	}

	public static void setTestMode(boolean flag)
	{
		testMode = flag;
	}

	public static boolean isTestMode()
	{
		return testMode;
	}

	public static boolean isLive()
	{
		return !isTestMode();
	}
}

/*
 * Serves one domain's HTTP traffic. It answers web, localization, resource, upload-form and
 * self-registration requests from the parent of its configured bus, but only those whose domain
 * equals that bus's name. Scheme-support and logout requests come to the configured bus itself. A
 * web request with an enabled scheme is routed one of three ways: transfer commands get a
 * per-request session, an HTML login builds a WebSession, authenticates it and redirects, and
 * other HTML commands run against the session already held by the request context. actualStart
 * links the private session bus to the configured bus and attaches the session listeners before
 * subscribing, and actualStop closes every session on that bus before detaching anything.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AddressBlockedException;
import com.elrorio.inet.AddressCheck;
import com.elrorio.inet.AddressRejectedException;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionAttributes;
import com.elrorio.inet.SessionCloser;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionProtocolTag;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.CapabilityRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.LocalizationHandler;
import com.elrorio.inet.mft.LocalizationRequest;
import com.elrorio.inet.mft.LoginPermissionRequest;
import com.elrorio.inet.mft.ResourceHandler;
import com.elrorio.inet.mft.ResourceRequest;
import com.elrorio.inet.mft.SchemeSupportHandler;
import com.elrorio.inet.mft.SchemeSupportRequest;
import com.elrorio.inet.mft.SelfRegistrationHandler;
import com.elrorio.inet.mft.SelfRegistrationRequest;
import com.elrorio.inet.mft.UploadFormsHandler;
import com.elrorio.inet.mft.UploadFormsRequest;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferConfiguration;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.GuestTransferMsg;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.TransferMsg;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormFilter;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.WebSession;
import com.elrorio.inet.mft.transport.web.accounts.LoginViewHelper;
import com.elrorio.inet.mft.transport.web.captcha.Challenge;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mft.transport.web.common.LogoutRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountDisabledException;
import com.elrorio.inet.vfs.AccountExpiredException;
import com.elrorio.inet.vfs.AccountLockedException;
import com.elrorio.inet.vfs.AuthenticationException;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.InvalidPasswordException;
import com.elrorio.inet.vfs.LoginDeniedException;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.UnknownUserException;
import com.elrorio.inet.vfs.VfsContext;
import com.elrorio.inet.vfs.VfsContextFactory;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Assert;
import com.elrorio.util.Exceptions;
import com.elrorio.util.FilterIterator;
import com.elrorio.util.Iterators;
import com.elrorio.util.MessageBus;
import com.elrorio.util.RequestException;
import com.elrorio.util.Strings;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One instance is registered for several request types, so each handle overload checks the domain
 * itself before answering.
 */
public class HttpService extends AbstractService<MessageBus> implements WebRequest.Handler, LogoutRequest.Handler,
      SchemeSupportHandler, LocalizationHandler, ResourceHandler, UploadFormsHandler, SelfRegistrationHandler {

   /**
    * These seven constants are matched exactly for command names and case-insensitively for
    * schemes and HTTP methods.
    */
   private static final String ALTERNATE_LOGIN_METHOD;
   private static final String LOGIN_METHOD;
   private static final String PRIMARY_SCHEME;
   private static final String SECONDARY_SCHEME;
   private static final String LOGIN_COMMAND;
   private static final String GUEST_TRANSFER_COMMAND;
   private static final String TRANSFER_COMMAND;
   /**
    * Bus that owns the web sessions. Sessions are created on it, and its parent is set to the
    * configured bus on start.
    */
   private final MessageBus messageBus;
   /**
    * Together with secondarySchemeEnabled, this gates both whether a request is accepted at all
    * and the scheme checks made during login.
    */
   private final boolean primarySchemeEnabled;
   private final boolean secondarySchemeEnabled;
   /**
    * Copied into the context only on password logins; single sign-on logins leave the context tag
    * unset.
    */
   private final String sessionTag;
   /**
    * The client flags and the numeric setting below are written as attributes onto every session
    * made by createSession.
    */
   private final boolean firstClientFlag;
   private final boolean secondClientFlag;
   private final boolean thirdClientFlag;
   private final boolean fourthClientFlag;
   /**
    * Effective only if a CapabilityRequest to the configured bus's parent also succeeds when the
    * session is created.
    */
   private final boolean capabilityFlag;
   private final boolean fifthClientFlag;
   private final boolean sixthClientFlag;
   private final long clientNumericSetting;
   /**
    * Keyed by language code, with the empty-string key used as the fallback entry.
    */
   private final Map<String, TaggedProperties> localizedProperties;
   private final Map<String, byte[]> resources;
   /**
    * May be null, in which case no auto-logout token is placed in the HTTP session.
    */
   private final AutoLogoutTimeout autoLogoutTimeout;
   /**
    * Filtered by group for upload-form requests and also stored unfiltered on each new session.
    */
   private final List<Form> uploadForms;
   private final boolean uploadFormsEnabled;
   private final SelfRegistrationConfiguration selfRegistrationConfiguration;
   private final AdHocTransferConfiguration adHocTransfer;
   /**
    * The five listeners below receive SessionCreatedEvent from messageBus only between start and
    * stop.
    */
   private final SessionSetupListener setupListener;
   private final Authenticator authenticator;
   private final VfsContextFactory contextFactory;
   private final SessionPolicyListener policyListener;
   private final SessionStateListener stateListener;
   private final SessionStatsListener statsListener;
   private final Logger logger;
   /**
    * Fixed-position table of log text, error messages, error keys and session attribute names.
    * Callers index it directly, so positions must not shift.
    */
   private static final String[] MESSAGES;

   static {
      // Every constant is set once at class load by passing its literal through decode.
      PRIMARY_SCHEME = decode( "" );
      ALTERNATE_LOGIN_METHOD = decode( "" );
      LOGIN_METHOD = decode( "" );
      TRANSFER_COMMAND = decode( "" );
      LOGIN_COMMAND = decode( "" );
      SECONDARY_SCHEME = decode( "" );
      GUEST_TRANSFER_COMMAND = decode( "" );
      // The table size is fixed at 75, and index 74 is the highest one read, so a new entry means
      // growing this size.
      String[] messages = new String[75];
      for ( int index = 0; index < messages.length; index++ )
         messages[index] = decode( "" );
      MESSAGES = messages;
   }

   // reverses the XOR masking applied to the embedded strings
   private static String decode( String value ) {
      // XOR is its own inverse, so the same routine both masks and unmasks a string.
      char[] chars = value.toCharArray();
      for ( int index = 0; index < chars.length; index++ ) {
         int key;
         // The key cycles by position modulo 5. For example, index 7 gives 7 % 5 = 2 and uses the
         // third key, the same key as index 2.
         switch ( index % 5 ) {
            case 0:
               key = 85;
               break;
            case 1:
               key = 99;
               break;
            case 2:
               key = 53;
               break;
            case 3:
               key = 55;
               break;
            default:
               key = 48;
               break;
         }
         chars[index] = (char) ( chars[index] ^ key );
      }
      // Interning lets equal constants share one String instance.
      return new String( chars ).intern();
   }

   /**
    * Rejects null for the bus, maps, form list, configurations, authenticator, context factory and
    * listeners. sessionTag and autoLogoutTimeout may be null.
    */
   public HttpService( MessageBus messageBus, boolean primarySchemeEnabled, boolean secondarySchemeEnabled,
         String sessionTag, boolean firstClientFlag, boolean secondClientFlag, boolean thirdClientFlag,
         boolean fourthClientFlag, boolean capabilityFlag, boolean fifthClientFlag, boolean sixthClientFlag,
         long clientNumericSetting, Map<String, TaggedProperties> localizedProperties, Map<String, byte[]> resources,
         AutoLogoutTimeout autoLogoutTimeout, List<Form> uploadForms, boolean uploadFormsEnabled,
         SelfRegistrationConfiguration selfRegistrationConfiguration, AdHocTransferConfiguration adHocTransfer,
         SessionSetupListener setupListener, Authenticator authenticator, VfsContextFactory contextFactory,
         SessionPolicyListener policyListener, SessionStateListener stateListener, SessionStatsListener statsListener ) {
      super();
      Assert.notNull( messageBus );
      this.messageBus = messageBus;
      this.primarySchemeEnabled = primarySchemeEnabled;
      this.secondarySchemeEnabled = secondarySchemeEnabled;
      this.sessionTag = sessionTag;
      this.firstClientFlag = firstClientFlag;
      this.secondClientFlag = secondClientFlag;
      this.thirdClientFlag = thirdClientFlag;
      this.fourthClientFlag = fourthClientFlag;
      this.capabilityFlag = capabilityFlag;
      this.fifthClientFlag = fifthClientFlag;
      this.sixthClientFlag = sixthClientFlag;
      this.clientNumericSetting = clientNumericSetting;
      Assert.notNull( localizedProperties );
      this.localizedProperties = localizedProperties;
      Assert.notNull( resources );
      this.resources = resources;
      this.autoLogoutTimeout = autoLogoutTimeout;
      Assert.notNull( uploadForms );
      this.uploadForms = uploadForms;
      this.uploadFormsEnabled = uploadFormsEnabled;
      Assert.notNull( selfRegistrationConfiguration );
      this.selfRegistrationConfiguration = selfRegistrationConfiguration;
      Assert.notNull( adHocTransfer );
      this.adHocTransfer = adHocTransfer;
      Assert.notNull( setupListener );
      this.setupListener = setupListener;
      Assert.notNull( authenticator );
      this.authenticator = authenticator;
      Assert.notNull( contextFactory );
      this.contextFactory = contextFactory;
      Assert.notNull( policyListener );
      this.policyListener = policyListener;
      Assert.notNull( stateListener );
      this.stateListener = stateListener;
      Assert.notNull( statsListener );
      this.statsListener = statsListener;
      // The logger must exist before logCreated runs, because that method reads it.
      logger = Logger.getLogger( MESSAGES[36] );
      logCreated();
   }

   @Override
   public void handle( SchemeSupportRequest request ) {
      // No domain check is needed here, because this handler is subscribed only on the configured
      // bus.
      request.setSupported( isSchemeEnabled( request.getScheme() ) );
   }

   @Override
   public void handle( WebRequest request ) {
      // A request for another domain or a disabled scheme returns without being marked handled.
      if ( !isAccepted( request ) ) {
         return;
      }
      String commandName = request.getRequestContext().getCommandName();
      try {
         // Transfer commands are tested before the interface type, so they are served whatever
         // user interface the request context reports.
         if ( GUEST_TRANSFER_COMMAND.equals( commandName ) ) {
            handleGuestTransfer( request );
            return;
         }
         if ( TRANSFER_COMMAND.equals( commandName ) ) {
            handleTransfer( request );
            return;
         }
         // Only the HTML interface reaches login or session commands. A non-login command without
         // an open session falls through unhandled.
         if ( isHtmlInterface( request ) ) {
            if ( LOGIN_COMMAND.equals( commandName ) ) {
               login( request );
               return;
            }
            if ( hasOpenSession( request ) ) {
               handleCommand( commandName, request );
            }
         }
      } catch ( Exception e ) {
         // Catches failures that escape the routed handlers, such as the RuntimeException thrown
         // by redirect or a failure from isHtmlInterface, and logs them instead of propagating.
         logWarning( MESSAGES[30], e );
      }
   }

   @Override
   public boolean handle( LogoutRequest request, MessageBus bus ) {
      // Returning false lets another handler on the bus take a logout meant for a different
      // domain.
      if ( !isOwnDomain( bus.getName() ) ) {
         return false;
      }
      Session session = request.getSession();
      // The context is logged out through the authenticator before the session is closed.
      logout( session );
      session.close();
      return true;
   }

   @Override
   public void handle( LocalizationRequest request ) {
      // Answers only if no earlier handler has filled the request.
      if ( isOwnDomain( request.getDomain() ) && !request.isHandled() ) {
         // For example, a French locale looks up "fr". If that entry is missing, the fallback
         // entry is used, which may itself be null and is set as is.
         TaggedProperties properties = localizedProperties.get( request.getLocale().getLanguage() );
         if ( properties == null ) {
            properties = localizedProperties.get( "" );
         }
         request.setProperties( properties );
         return;
      }
   }

   @Override
   public void handle( ResourceRequest request ) {
      if ( isOwnDomain( request.getDomain() ) && !request.isHandled() ) {
         // An unknown resource name leaves the request content untouched but still returns early.
         byte[] content = resources.get( request.getName() );
         if ( content != null ) {
            request.setContent( content );
         }
         return;
      }
   }

   @Override
   public boolean handle( UploadFormsRequest request, MessageBus bus ) {
      if ( !isOwnDomain( request.getDomain() ) ) {
         return false;
      }
      Account account;
      try {
         // Looks up the account through the configured bus. A failed lookup declines the request
         // by returning false.
         account = ( (MessageBus) config ).send( new AccountRequest( request.getLogin() ) ).getAccount();
      } catch ( RequestException e ) {
         return false;
      }
      // A null account still runs the filter, using an empty group set.
      Set groups = account != null ? account.getGroups() : Collections.emptySet();
      // The list holds only the forms that FormFilter accepts for the account's groups.
      request.setForms( Iterators.toList( new FilterIterator( uploadForms.iterator(), new FormFilter( groups ) ) ) );
      request.setFormsEnabled( uploadFormsEnabled );
      return true;
   }

   @Override
   public boolean handle( SelfRegistrationRequest request, MessageBus bus ) {
      if ( !isOwnDomain( request.getDomain() ) ) {
         return false;
      }
      request.setConfiguration( selfRegistrationConfiguration );
      return true;
   }

   @Override
   public String toString() {
      return MESSAGES[9] + messageBus + MESSAGES[5] + primarySchemeEnabled + MESSAGES[19] + secondarySchemeEnabled
            + MESSAGES[10] + sessionTag + '\'' + MESSAGES[13] + firstClientFlag + MESSAGES[11] + secondClientFlag
            + MESSAGES[14] + thirdClientFlag + MESSAGES[16] + fourthClientFlag + MESSAGES[22] + capabilityFlag
            + MESSAGES[12] + fifthClientFlag + MESSAGES[18] + sixthClientFlag + MESSAGES[21] + clientNumericSetting
            + MESSAGES[17] + localizedProperties + MESSAGES[20] + resources.toString() + MESSAGES[15]
            + autoLogoutTimeout + MESSAGES[6] + uploadForms + MESSAGES[8] + selfRegistrationConfiguration
            + MESSAGES[7] + adHocTransfer + '}';
   }

   @Override
   protected void actualStart() throws Exception {
      // The start event fires first. The session bus is then parented before listeners attach, and
      // subscription comes last, so requests arrive only once sessions can be created.
      new ServiceStartEvent( config, MESSAGES[38], "", 0, true ).fire();
      logStarted();
      messageBus.setParent( config );
      addSessionListeners();
      subscribe();
   }

   @Override
   protected void actualStop() {
      // Sessions are closed while handlers and session listeners are still attached. Only then is
      // the service detached and the stop event fired.
      new SessionCloser( messageBus ).closeAll();
      unsubscribe();
      removeSessionListeners();
      new ServiceStopEvent( config, MESSAGES[38], "", 0 ).fire();
      logStopped();
   }

   @Override
   protected void actualDispose() {
      logDisposed();
   }

   protected void subscribe() {
      // Scheme-support and logout requests are taken on the configured bus, and web-facing
      // requests on its parent. Without a parent, only the first two are registered.
      config.subscribe( SchemeSupportRequest.class, this );
      ( (MessageBus) config ).addHandler( this, LogoutRequest.class );
      MessageBus parent = config.getParent();
      if ( parent != null ) {
         parent.subscribe( WebRequest.class, this );
         parent.subscribe( LocalizationRequest.class, this );
         parent.subscribe( ResourceRequest.class, this );
         parent.subscribe( SelfRegistrationRequest.class, this );
         parent.subscribe( UploadFormsRequest.class, this );
      }
   }

   protected void unsubscribe() {
      config.unsubscribe( SchemeSupportRequest.class, this );
      ( (MessageBus) config ).removeHandler( this, LogoutRequest.class );
      MessageBus parent = config.getParent();
      if ( parent != null ) {
         parent.unsubscribe( WebRequest.class, this );
         parent.unsubscribe( LocalizationRequest.class, this );
         parent.unsubscribe( ResourceRequest.class, this );
         parent.unsubscribe( UploadFormsRequest.class, this );
         parent.unsubscribe( SelfRegistrationRequest.class, this );
      }
   }

   private void addSessionListeners() {
      // Sessions are created on messageBus, so the SessionCreatedEvent fired in createSession
      // reaches these five listeners.
      messageBus.subscribe( SessionCreatedEvent.class, setupListener );
      messageBus.subscribe( SessionCreatedEvent.class, policyListener );
      messageBus.subscribe( SessionCreatedEvent.class, stateListener );
      messageBus.subscribe( SessionCreatedEvent.class, authenticator );
      messageBus.subscribe( SessionCreatedEvent.class, statsListener );
   }

   private void removeSessionListeners() {
      messageBus.unsubscribe( SessionCreatedEvent.class, setupListener );
      messageBus.unsubscribe( SessionCreatedEvent.class, policyListener );
      messageBus.unsubscribe( SessionCreatedEvent.class, stateListener );
      messageBus.unsubscribe( SessionCreatedEvent.class, authenticator );
      messageBus.unsubscribe( SessionCreatedEvent.class, statsListener );
   }

   private boolean isOwnDomain( String domain ) {
      // An exact, case-sensitive comparison with the configured bus name.
      return config.getName().equals( domain );
   }

   private boolean isAccepted( WebRequest request ) {
      // The scheme comes from the servlet request, not from the request context.
      return isOwnDomain( request.getDomain() ) && isSchemeEnabled( request.getRequest().getScheme() );
   }

   private boolean isHtmlInterface( WebRequest request ) throws Exception {
      return UserInterface.HTML == request.getRequestContext().getUserInterface();
   }

   private boolean isSingleSignOn( WebRequest request ) {
      return WebTools.isSingleSignOnRequest( request.getRequest() );
   }

   /**
    * Picks one of three check sequences. Single sign-on checks only the scheme. The alternate
    * login method with a domain and login checks permission, scheme and captcha. Any other request
    * runs the full sequence. The first failing check decides the error shown.
    */
   private void login( WebRequest request ) {
      try {
         checkDomainRunning();
         if ( isSingleSignOn( request ) ) {
            checkScheme( request );
         } else if ( isAlternateLogin( request ) ) {
            checkLoginPermitted();
            checkScheme( request );
            checkCaptcha( request );
         } else {
            checkLoginPermitted();
            checkScheme( request );
            checkMethod( request );
            checkLogin( request );
            checkCaptcha( request );
            checkCookies( request );
         }
         // On success, authenticate leaves the new session in the request context, and the
         // redirect is rendered straight to the servlet response.
         loginRedirect( authenticate( request ), request ).render( request.getRequest(), request.getResponse() );
      } catch ( RedirectException e ) {
         // A redirection raised during authentication is sent as a plain HTTP redirect.
         redirect( request.getResponse(), e.url );
         return;
      } catch ( ProcessException e ) {
         logger.log( Level.FINE, MESSAGES[29], e );
         // A check or authentication failure copies its message and error key into the response
         // result, and the login page is drawn again.
         e.setupResult( request.getResponseResult() );
         renderLoginView( request );
         return;
      } finally {
         // Marks the request handled even when an unexpected exception escapes to
         // handle(WebRequest).
         request.setHandled();
      }
   }

   private View loginRedirect( VfsContext context, WebRequest request ) {
      LoginRedirection redirection;
      // A required password reset wins over everything and carries the continue path along. Next
      // comes an explicit continue path, then the account's own default. With continue path
      // "/files" and a reset required, the reset redirection is used.
      if ( context.account.isPasswordResetRequired() ) {
         redirection = new ResetPasswordRedirection( context.account, request.getContinuePath() );
      } else if ( Strings.isNotEmpty( request.getContinuePath() ) ) {
         redirection = new CustomRedirection( request.getContinuePath() );
      } else {
         redirection = context.account.getLoginRedirection();
      }
      // The configured bus is passed to RedirectionResolver, which turns the redirection into a
      // URL string.
      String location = redirection.accept( new RedirectionResolver( config ) );
      return new RedirectView( location );
   }

   private void check( boolean condition, String message, String errorKey ) throws ProcessException {
      if ( !condition ) {
         // Any false condition aborts the calling sequence with this message and error key.
         throw new ProcessException( message, errorKey );
      }
   }

   private void checkDomainRunning() throws ProcessException {
      // Only a Domain config is checked; any other config passes.
      if ( config instanceof Domain ) {
         check( ( (Domain) config ).isRunning(), MESSAGES[0], MESSAGES[1] );
      }
   }

   private void checkDomainActive() throws ProcessException {
      if ( this.config instanceof Domain ) {
         Domain domain = (Domain) this.config;
         // Unlike checkDomainRunning, this accepts a paused domain too, so existing sessions keep
         // working while new logins and transfers are refused.
         check( domain.isRunning() || domain.isPaused(), MESSAGES[0], MESSAGES[1] );
      }
   }

   private void checkLoginPermitted() throws ProcessException {
      check( isLoginPermitted(), MESSAGES[26], MESSAGES[27] );
   }

   private void checkMethod( WebRequest request ) throws ProcessException {
      // Passes a null error key, unlike the other checks.
      check( isLoginMethod( request ), MESSAGES[56], null );
   }

   private void checkScheme( WebRequest request ) throws ProcessException {
      // Each line is an implication: it passes when the scheme is not that one or that scheme is
      // enabled. A scheme that matches neither passes both checks, while the primary scheme with
      // primarySchemeEnabled false fails the first.
      check( !isPrimaryScheme( request.getRequest().getScheme() ) || primarySchemeEnabled, MESSAGES[33], MESSAGES[34] );
      check( !isSecondaryScheme( request.getRequest().getScheme() ) || secondarySchemeEnabled, MESSAGES[32], MESSAGES[35] );
   }

   private void checkCookies( WebRequest request ) throws ProcessException {
      // Cookie support is demanded only for requests using the login method.
      if ( isLoginMethod( request ) && !WebTools.isCookiesSupported( request.getRequest() ) ) {
         throw new ProcessException( MESSAGES[24], MESSAGES[23] );
      }
   }

   private void checkLogin( WebRequest request ) throws ProcessException {
      check( Strings.isNotEmpty( request.getLogin() ), MESSAGES[74], MESSAGES[73] );
   }

   private void checkCaptcha( WebRequest request ) throws ProcessException {
      // The captcha is validated only when LoginViewHelper reports it required for this request
      // context.
      check( !new LoginViewHelper( request.getRequestContext() ).isCaptchaRequired() || isCaptchaValid( request ),
            MESSAGES[61], MESSAGES[60] );
   }

   private boolean isAlternateLogin( WebRequest request ) {
      // All three parts must hold: the matching method ignoring case, plus a non-empty domain and
      // login.
      return ALTERNATE_LOGIN_METHOD.equalsIgnoreCase( request.getRequest().getMethod() )
            && Strings.isNotEmpty( request.getDomain() ) && Strings.isNotEmpty( request.getLogin() );
   }

   private boolean isCaptchaValid( WebRequest request ) {
      try {
         // A challenge that fails to parse or validate counts as invalid, not as an error.
         Challenge challenge = Challenge.parse( request.getCaptchaChallenge() );
         return JCaptchaService.getInstance().validateInput( challenge, request.getCaptchaInput() );
      } catch ( Exception e ) {
         return false;
      }
   }

   // logins stay permitted when the check itself cannot be performed
   private boolean isLoginPermitted() {
      try {
         // Reads the permitted field of the reply that the configured bus returns.
         return ( (MessageBus) config ).send( new LoginPermissionRequest() ).permitted;
      } catch ( RequestException e ) {
         return true;
      }
   }

   private void renderLoginView( WebRequest request ) {
      LoginView view = new LoginView();
      view.initView( request.getRequestContext(), request.getResponseContext() );
      view.render( request.getRequest(), request.getResponse() );
   }

   private VfsContext authenticate( WebRequest request ) throws ProcessException, RedirectException {
      // The session is created before any check so every failure branch can close it. Only the
      // success path hands it, open, to the request context.
      Session session = createSession( request.getRequest() );
      try {
         // Order matters: address check, protocol tag, VFS context stored as the operation
         // context, authentication through createPrincipal, then context setup.
         checkClientAddress( session );
         tagSession( session );
         VfsContext context = createContext( session.getConnection(), request.getRequest().isSecure() );
         SessionAttributes.OPERATION_CONTEXT.set( session, context );
         Principal principal = createPrincipal( request, context );
         setupContext( request.getRequestContext(), session, principal );
         return context;
      } catch ( AddressRejectedException e ) {
         ( (MessageBus) config )
               .send( new ConnectionRejectedEvent( config.getName(),
                     new TransportAddress( session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort() ),
                     new TransportAddress( session.getConnection().getLocalAddress(), session.getConnection().getLocalPort() ),
                     Exceptions.describe( e ) ) );
         // Where set, the attribute under MESSAGES[42] records the failure reason on the session
         // before it closes.
         session.setAttribute( MESSAGES[42], e.getMessage() );
         session.close();
         throw new ProcessException( MESSAGES[49], MESSAGES[52] );
      } catch ( AddressBlockedException e ) {
         ( (MessageBus) config )
               .send( new ConnectionRejectedEvent( config.getName(),
                     new TransportAddress( session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort() ),
                     new TransportAddress( session.getConnection().getLocalAddress(), session.getConnection().getLocalPort() ),
                     Exceptions.describe( e ) ) );
         session.setAttribute( MESSAGES[42], e.getMessage() );
         session.close();
         throw new ProcessException( MESSAGES[48], MESSAGES[55] );
      } catch ( RedirectException e ) {
         // The session is closed but the redirection itself is rethrown, so login can send it to
         // the client.
         session.setAttribute( MESSAGES[42], e.getMessage() );
         session.close();
         throw e;
      } catch ( UnknownUserException e ) {
         session.close();
         throw new ProcessException( MESSAGES[39], MESSAGES[46] );
      } catch ( InvalidPasswordException e ) {
         session.setAttribute( MESSAGES[42], MESSAGES[41] );
         session.close();
         throw new ProcessException( MESSAGES[43], MESSAGES[51] );
      } catch ( AccountLockedException e ) {
         session.setAttribute( MESSAGES[42], MESSAGES[45] );
         session.close();
         throw new ProcessException( MESSAGES[48], MESSAGES[55] );
      } catch ( AccountDisabledException e ) {
         session.close();
         throw new ProcessException( MESSAGES[44], MESSAGES[54] );
      } catch ( AccountExpiredException e ) {
         session.close();
         throw new ProcessException( MESSAGES[50], MESSAGES[53] );
      } catch ( LoginDeniedException e ) {
         session.close();
         throw new ProcessException( MESSAGES[40], MESSAGES[55] );
      } catch ( Exception e ) {
         session.close();
         // The message includes the exception text, and the key MESSAGES[3] is the same generic
         // key handleCommand uses.
         throw new ProcessException( MESSAGES[47] + e, e, MESSAGES[3] );
      }
   }

   private Principal createPrincipal( WebRequest request, VfsContext context ) throws AuthenticationException {
      if ( isSingleSignOn( request ) ) {
         // The cookie-support marker is set on the response only for the duration of the single
         // sign-on call.
         WebTools.setCookiesSupportRequest( request.getResponse() );
         authenticator.authenticateSingleSignOn( context, request.getRequest() );
         WebTools.clearCookiesSupportRequest( request.getResponse() );
         // Single sign-on has no request password, so the principal takes the password from the
         // context.
         return new Principal( request.getDomain(), context.account.getLogin(), context.password );
      }
      authenticator.authenticate( context, request.getLogin(), request.getPassword() );
      // The tag is set only after authenticate returns, so a failed password login never tags the
      // context.
      context.tag = sessionTag;
      return new Principal( request.getDomain(), context.account.getLogin(), request.getPassword() );
   }

   private void logout( Session session ) {
      // A session that never received a context, such as one closed before authentication, skips
      // logout.
      VfsContext context = (VfsContext) SessionAttributes.OPERATION_CONTEXT.get( session );
      if ( context != null ) {
         authenticator.logout( context );
         context.close();
      }
   }

   private Session createSession( HttpServletRequest request ) {
      Session session = new WebSession( messageBus, request );
      // The attributes are set before fireSessionCreated, so the listeners see the full
      // configuration.
      session.setAttribute( MESSAGES[63], Boolean.valueOf( firstClientFlag ) );
      session.setAttribute( MESSAGES[64], Boolean.valueOf( secondClientFlag ) );
      session.setAttribute( MESSAGES[65], Boolean.valueOf( thirdClientFlag ) );
      session.setAttribute( MESSAGES[70], Long.valueOf( clientNumericSetting ) );
      session.setAttribute( MESSAGES[67], Boolean.valueOf( fourthClientFlag ) );
      session.setAttribute( MESSAGES[62], Boolean.valueOf( fifthClientFlag ) );
      session.setAttribute( MESSAGES[66], Boolean.valueOf( sixthClientFlag ) );
      session.setAttribute( MESSAGES[69], uploadForms );
      // True only when capabilityFlag is set and the capability probe succeeds right now.
      session.setAttribute( MESSAGES[68], Boolean.valueOf( capabilityFlag && isCapabilityAvailable() ) );
      fireSessionCreated( session );
      return session;
   }

   private void fireSessionCreated( Session session ) {
      new SessionCreatedEvent( messageBus, session ).fire();
   }

   private void tagSession( Session session ) {
      new SessionProtocolTag( session, MESSAGES[28] ).apply();
   }

   private boolean isCapabilityAvailable() {
      try {
         // Any exception counts as unavailable, including the NullPointerException raised when the
         // configured bus has no parent.
         config.getParent().send( new CapabilityRequest() );
         return true;
      } catch ( Exception e ) {
         return false;
      }
   }

   private void checkClientAddress( Session session ) throws RequestException {
      // The remote address and port are checked on the session. Its failures propagate to
      // authenticate.
      session.check( new AddressCheck( session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), true ) );
   }

   private void setupContext( RequestContext context, Session session, Principal principal ) {
      // The request context's previous session is closed before the new one replaces it.
      context.closeSession();
      context.setSession( session );
      context.setPrincipal( principal );
      context.setUserInterface( UserInterface.HTML );
      if ( autoLogoutTimeout != null ) {
         // Stored in the HTTP session under the token's class name, built from both the timeout
         // value and its cancel timeout.
         AutoLogoutToken token = new AutoLogoutToken( autoLogoutTimeout.getValue(), autoLogoutTimeout.getCancelTimeout() );
         context.setHttpSessionAttribute( AutoLogoutToken.class.getName(), token );
      }
   }

   /**
    * Guest transfers skip authentication. The session lives only for this request and is closed in
    * finally, even on success.
    */
   private void handleGuestTransfer( WebRequest request ) {
      Session session = null;
      try {
         checkDomainRunning();
         request.getRequestContext().closeSession();
         session = createSession( request.getRequest() );
         tagSession( session );
         VfsContext context = createContext( session.getConnection(), request.getRequest().isSecure() );
         SessionAttributes.OPERATION_CONTEXT.set( session, context );
         request.getRequestContext().setSession( session );
         new GuestTransferMsg( request.getRequestContext(), request.getResponseContext() ).process();
      } catch ( ProcessException e ) {
         // Check failures answer 403 and any other failure answers 500. Neither renders a page.
         logWarning( MESSAGES[59], e );
         sendError( request.getResponse(), 403 );
         return;
      } catch ( Exception e ) {
         logWarning( MESSAGES[59], e );
         sendError( request.getResponse(), 500 );
         return;
      } finally {
         // The session stays null when checkDomainRunning fails or createSession throws, so there
         // is nothing to close.
         if ( session != null ) {
            session.close();
         }
         request.setHandled();
      }
   }

   /**
    * Runs the login checks for scheme, method and login name but skips permission, captcha and
    * cookies, then authenticates into the request context.
    */
   private void handleTransfer( WebRequest request ) {
      RequestContext requestContext = request.getRequestContext();
      try {
         checkDomainRunning();
         checkScheme( request );
         checkMethod( request );
         checkLogin( request );
         authenticate( request );
         new TransferMsg( requestContext, request.getResponseContext() ).process();
      } catch ( RedirectException e ) {
         redirect( request.getResponse(), e.url );
         return;
      } catch ( ProcessException e ) {
         logWarning( MESSAGES[37], e );
         sendError( request.getResponse(), 403 );
         return;
      } catch ( Exception e ) {
         logWarning( MESSAGES[37], e );
         sendError( request.getResponse(), 500 );
         return;
      } finally {
         // Closing the request context's session in finally keeps each transfer session to a
         // single request.
         requestContext.closeSession();
         request.setHandled();
      }
   }

   private void handleCommand( String commandName, WebRequest request ) {
      try {
         checkDomainActive();
         RequestContext requestContext = request.getRequestContext();
         ResponseContext responseContext = request.getResponseContext();
         // A response result carried on the servlet request is applied before the command runs.
         ResponseResult responseResult = WebTools.getResponseResult( request.getRequest() );
         if ( responseResult != null ) {
            responseContext.setResult( responseResult );
         }
         createMessage( commandName, requestContext, responseContext ).process();
      } catch ( ProcessException e ) {
         logWarning( String.format( MESSAGES[4], commandName ), e );
         e.setupResult( request.getResponseResult() );
         renderLoginView( request );
         return;
      } catch ( Exception e ) {
         logWarning( String.format( MESSAGES[4], commandName ), e );
         // Unexpected failures get the generic error key instead of one from a ProcessException.
         request.getResponseResult().setErrorKey( MESSAGES[3] );
         renderLoginView( request );
         return;
      } finally {
         request.setHandled();
      }
   }

   // the session maps command names to message classes; unknown commands fall back to a refresh
   private WebMsg createMessage( String commandName, RequestContext requestContext, ResponseContext responseContext ) throws Exception {
      // The attribute named after the command must hold a Class whose public constructor takes a
      // RequestContext and a ResponseContext. Otherwise reflection throws and handleCommand treats
      // it as a generic failure.
      Class messageClass = (Class) requestContext.getSession().getAttribute( commandName );
      if ( messageClass == null ) {
         messageClass = RefreshMsg.class;
         logUnknownCommand( commandName );
      }
      return (WebMsg) messageClass.getConstructor( RequestContext.class, ResponseContext.class ).newInstance( requestContext, responseContext );
   }

   private VfsContext createContext( Connection connection, boolean secure ) throws Exception {
      // The context factory receives the local endpoint first and the remote one second.
      VfsContext context = contextFactory.create( new TransportAddress( connection.getLocalAddress(), connection.getLocalPort() ),
            new TransportAddress( connection.getRemoteAddress(), connection.getRemotePort() ) );
      // Control and data security both follow whether the servlet request arrived over a secure
      // channel.
      context.secureControl = secure;
      context.secureData = context.secureControl;
      return context;
   }

   private boolean hasOpenSession( WebRequest request ) {
      Session session = request.getRequestContext().getSession();
      // Both a missing session and a closed one count as having no open session.
      return session != null && !session.isClosed();
   }

   private boolean isLoginMethod( WebRequest request ) {
      return LOGIN_METHOD.equalsIgnoreCase( request.getRequest().getMethod() );
   }

   private boolean isPrimaryScheme( String scheme ) {
      return PRIMARY_SCHEME.equalsIgnoreCase( scheme );
   }

   private boolean isSecondaryScheme( String scheme ) {
      return SECONDARY_SCHEME.equalsIgnoreCase( scheme );
   }

   private boolean isSchemeEnabled( String scheme ) {
      // && binds tighter than ||, so the secondary scheme with secondarySchemeEnabled true is
      // accepted even when primarySchemeEnabled is false.
      return isPrimaryScheme( scheme ) && primarySchemeEnabled || isSecondaryScheme( scheme ) && secondarySchemeEnabled;
   }

   private void redirect( HttpServletResponse response, String url ) {
      try {
         // encodeRedirectURL lets the servlet container add the session ID to the URL when cookies
         // are not in use.
         response.sendRedirect( response.encodeRedirectURL( url ) );
         return;
      } catch ( IOException e ) {
         logWarning( MESSAGES[31], e );
         // On failure, the response is reset and a RuntimeException is thrown. It passes through
         // the caller's finally and is logged by handle(WebRequest).
         response.reset();
         throw new RuntimeException( e );
      }
   }

   private void sendError( HttpServletResponse response, int status ) {
      try {
         response.sendError( status );
      } catch ( IOException e ) {
         logWarning( MESSAGES[2] + status, e );
         // If sendError fails, only the status code is set.
         response.setStatus( status );
      }
   }

   private void logCreated() {
      // Each log helper checks the level first, so messages are not formatted when that level is
      // off.
      if ( logger.isLoggable( Level.CONFIG ) ) {
         logger.log( Level.CONFIG, MESSAGES[71] );
      }
   }

   private void logStarted() {
      if ( logger.isLoggable( Level.INFO ) ) {
         logger.log( Level.INFO, String.format( MESSAGES[57], config.getName() ) );
      }
   }

   private void logStopped() {
      if ( logger.isLoggable( Level.INFO ) ) {
         logger.log( Level.INFO, String.format( MESSAGES[25], config.getName() ) );
      }
   }

   private void logDisposed() {
      if ( logger.isLoggable( Level.INFO ) ) {
         logger.log( Level.INFO, MESSAGES[72] );
      }
   }

   private void logWarning( String message, Exception e ) {
      if ( logger.isLoggable( Level.WARNING ) ) {
         logger.log( Level.WARNING, message, e );
      }
   }

   private void logUnknownCommand( String commandName ) {
      if ( logger.isLoggable( Level.WARNING ) ) {
         // MESSAGES[58] is a format pattern that receives the unknown command name.
         logger.log( Level.WARNING, String.format( MESSAGES[58], commandName ) );
      }
   }
}

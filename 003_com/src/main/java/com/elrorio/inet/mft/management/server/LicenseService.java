/*
 * Loads a license record, and the policy mapped to its owner, when the service starts; it then
 * answers many events and requests on the shared context by granting or denying features.
 * actualStart calls loadLicense, which reads and validates the license file and falls back to the
 * default license. loadPolicy then picks the owner's policy or the default, and the last check
 * time is read from the time file. Handlers are bound only after these steps, so each handler sees
 * license and policy set. Domain, user and connection limits compare counts against the policy
 * limits, using the expiry date and lastCheckTime. User connect and disconnect events on each
 * server domain keep the running user count that the connection limit uses.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.DataFileException;
import com.elrorio.SerializableMap;
import com.elrorio.VerificationException2;
import com.elrorio.inet.ConnectRequest;
import com.elrorio.inet.ConnectRequestHandler;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.LimitExceededException;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.https.HttpsProxyConnection;
import com.elrorio.inet.mft.LogProvidersRequest;
import com.elrorio.inet.mft.LogProvidersRequestHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.inet.mft.management.messages.GetLicenseMsg;
import com.elrorio.inet.mft.management.messages.LicenseMsg;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.web.common.EmailFileAllowedRequest;
import com.elrorio.inet.mft.transport.web.common.GetAppletLicenseKeyRequest;
import com.elrorio.inet.mft.transport.web.common.UiSelectionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseService extends AbstractService<EventContext>
  implements CurrentTimeHandler, AccessRequestHandler, SessionEventHandler, GetLicenseMsg.Handler,
  AddDomainRequestHandler, AddUsersRequestHandler, PermissionCheckEventHandler, KeystoreLoaderHandler,
  ConnectRequestHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, ServerEventHandler,
  UiSelectionRequest.Handler, EmailFileAllowedRequest.Handler, LogProvidersRequestHandler,
  LicenseEventHandler, GetAppletLicenseKeyRequest.Handler
{

  /**
   * Registered on each new session connection so that license request and reply messages can be
   * assembled there.
   */
  private static final ManagerMsgAssembler[] assemblers = {
    new GetLicenseMsg.Assembler(),
    new LicenseMsg.Assembler()
  };

  /**
   * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
   */
  private static final long HOUR_MILLIS = 60L * 60 * 1000;

  private final DataFile<SerializableMap> licenseFile;
  private final LicenseRecord defaultLicense;
  private final String name;
  private final String url;
  /**
   * A reply body that equals this value, ignoring case, makes verifyRemote throw.
   */
  private final String expectedResponse;
  /**
   * Keyed by license owner; loadPolicy falls back to defaultPolicy when the owner has no entry.
   */
  private final Map<String, LicensePolicy> policiesByOwner;
  private final LicensePolicy defaultPolicy;
  /**
   * Handed out by the applet key request only when the license has no expiry date and the policy
   * does not restrict the applet key.
   */
  private final String licenseKey;
  /**
   * Keeps lastCheckTime across runs so that time-based limit checks resume from the stored value.
   */
  private final DataFile<Long> timeFile;

  private final Logger logger;

  /**
   * Set in actualStart, before bindEvents, so it is in place whenever a context handler runs.
   */
  private LicenseRecord license;
  private LicensePolicy policy;
  /**
   * Latest wall-clock time seen; the time event never moves it backward, and every limit check
   * receives it.
   */
  private long lastCheckTime;
  /**
   * Count of currently connected users, changed under the instance lock by the connect and
   * disconnect handlers.
   */
  private long userCount;

  /**
   * All arguments except licenseKey must be non-null. The license and policy are not loaded here
   * but in actualStart.
   */
  public LicenseService(DataFile<SerializableMap> licenseFile, LicenseRecord defaultLicense, String name, String url, String expectedResponse, Map<String, LicensePolicy> policiesByOwner, LicensePolicy defaultPolicy, String licenseKey, DataFile<Long> timeFile)
  {
    boolean flag = ServerFlags.active;
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(url);
    this.url = url;
    Assert.notNull(licenseFile);
    this.licenseFile = licenseFile;
    Assert.notNull(policiesByOwner);
    this.policiesByOwner = policiesByOwner;
    Assert.notNull(defaultLicense);
    this.defaultLicense = defaultLicense;
    Assert.notNull(defaultPolicy);
    this.defaultPolicy = defaultPolicy;
    this.licenseKey = licenseKey;
    Assert.notNull(expectedResponse);
    this.expectedResponse = expectedResponse;
    Assert.notNull(timeFile);
    this.timeFile = timeFile;
    logger = Logger.getLogger(decode(unmask("")));
    logCreated();
    if (AbstractEvent.active)
      ServerFlags.active = !flag;
  }

  // CurrentTimeHandler

  public synchronized void handle(CurrentTimeEvent event)
  {
    // A license with no expiry date needs no time tracking.
    if (license.getExpiryDate() == null)
      return;
    long currentTime = System.currentTimeMillis();
    // If the clock has gone back, lastCheckTime keeps its higher value, so moving the system clock
    // back cannot shrink the recorded time.
    if (currentTime < lastCheckTime)
      return;
    lastCheckTime = currentTime;
    // persist the check time once per full hour
    if (lastCheckTime % HOUR_MILLIS == 0)
      writeLastCheckTime();
  }

  // AccessRequestHandler

  public void handle(AccessRequest request, EventContext context)
    throws Request.RequestException
  {
    // Throwing fails the whole request when the policy does not allow the resource.
    if (!policy.isAllowed(request.getResource()))
      throw new Request.RequestException(request, decode(unmask("")));
  }

  // SessionEventHandler

  public void handle(SessionEvent session)
  {
    // Binds the license request handler and the message assemblers on each new session, so clients
    // can ask for the license over that connection.
    Connection2 connection = session.getConnection();
    connection.bind(GetLicenseMsg.class, this);
    MessageUtils.registerAssemblers(connection, assemblers);
  }

  // GetLicenseMsg.Handler

  public void handle(GetLicenseMsg msg)
  {
    // Replies on the same connection with the request id, the license, the policy's allowed types,
    // keystore permission and features, and the local interfaces (an empty array if they cannot be
    // listed).
    new LicenseMsg(msg.getConnection(), msg.getId(), license, policy.getAllowedTypes(), policy.isKeystoreAllowed(), policy.getFeatures(), getNetworkInterfaces()).send();
    msg.setHandled();
  }

  // AddDomainRequestHandler

  public synchronized void handle(AddDomainRequest event)
  {
    // Counts the existing domains by firing a domains request on the context; the new domain is
    // not yet part of this count.
    int domainsCount = new GetDomainsRequest(context).fire().getDomains().length;
    Date expiryDate = license.getExpiryDate();
    if (policy.getDomainLimit().isExceeded(domainsCount, expiryDate, lastCheckTime))
    {
      PermissionException exception = new PermissionException(String.format(decode(unmask("")), license.getOwner(), policy.getDomainLimit().getMaximum(expiryDate, lastCheckTime)));
      // The denial message carries the owner and the maximum allowed for this expiry date and
      // check time.
      event.setDenied(exception);
    }
  }

  // AddUsersRequestHandler

  public synchronized void handle(AddUsersRequest event)
  {
    // Uses the count carried by the request, not the live userCount field.
    int usersCount = event.getUserCount();
    Date expiryDate = license.getExpiryDate();
    if (policy.getUserLimit().isExceeded(usersCount, expiryDate, lastCheckTime))
    {
      PermissionException exception = new PermissionException(String.format(decode(unmask("")), license.getOwner(), policy.getUserLimit().getMaximum(expiryDate, lastCheckTime)));
      event.setDenied(exception);
    }
  }

  // ConnectRequestHandler

  public void handle(ConnectRequest request, EventContext context)
    throws Request.RequestException
  {
    // Only new connections are limited: the live userCount is checked against the connection
    // limit, and the request fails with LimitExceededException.
    if (request.isNewConnection() && policy.getConnectionLimit().isExceeded(userCount, license.getExpiryDate(), lastCheckTime))
      throw new LimitExceededException(request, decode(unmask("")));
  }

  // PermissionCheckEventHandler

  public void handle(PermissionCheckEvent event)
  {
    // Matches the target's exact runtime class against the allowed types, so a subclass of an
    // allowed type is denied unless it is listed itself.
    if (!Arrays.asList(policy.getAllowedTypes()).contains(event.getTarget().getClass()))
      event.setDenied(new PermissionException(String.format(decode(unmask("")), event.getTarget())));
  }

  // KeystoreLoaderHandler

  public void handle(KeystoreLoader event)
  {
    if (!policy.isKeystoreAllowed())
      event.setDenied(new PermissionException(decode(unmask(""))));
  }

  // ServerEventHandler

  public synchronized void handle(ServerEvent event)
  {
    // Each server domain gets the connect request handler plus the user connect and disconnect
    // bindings, which feed userCount and the connection limit.
    Domain domain = event.getServer();
    domain.attach(this, ConnectRequest.class);
    domain.bind(UserConnectEvent.class, this);
    domain.bind(UserDisconnectEvent.class, this);
  }

  // UserConnectEvent.Handler

  public synchronized void handle(UserConnectEvent event)
  {
    userCount++;
  }

  // UserDisconnectEvent.Handler

  public synchronized void handle(UserDisconnectEvent event)
  {
    userCount--;
  }

  // UiSelectionRequest.Handler

  public void handle(UiSelectionRequest request)
  {
    if (!policy.isUiSelectionAllowed())
      request.setDenied(new PermissionException(decode(unmask(""))));
  }

  // EmailFileAllowedRequest.Handler

  public void handle(EmailFileAllowedRequest request)
  {
    if (!policy.isEmailFileAllowed())
      request.setDenied(new PermissionException(decode(unmask(""))));
  }

  // LogProvidersRequestHandler

  public boolean handle(LogProvidersRequest request, EventContext context)
    throws Request.RequestException
  {
    if (!policy.isLogProvidersAllowed())
      throw new Request.RequestException(request, decode(unmask("")));
    // True reports that the log providers request is allowed.
    return true;
  }

  // LicenseEventHandler

  public void handle(LicenseEvent event)
  {
    // Fills the event with the license chosen at start, which may be the default license.
    event.setLicense(license);
  }

  // GetAppletLicenseKeyRequest.Handler

  public void handle(GetAppletLicenseKeyRequest request)
  {
    // Otherwise the request is left unchanged and receives no key.
    if (license.getExpiryDate() == null && !policy.isAppletKeyRestricted())
      request.setLicenseKey(licenseKey);
  }

  /**
   * Queries the remote url with the license version, note and owner appended. It throws when the
   * trimmed reply equals expectedResponse ignoring case. Both mime exception types and runtime
   * failures are logged and swallowed; any other exception propagates to the caller.
   */
  public void verifyRemote()
    throws Exception
  {
    try
    {
      String query = url +
          decode(unmask("")) +
          normalize(license.getVersion()) +
          decode(unmask("")) +
          (license.getNote() == null ? decode(unmask("")) : license.getNote()) +
          decode(unmask("")) +
          normalize(license.getOwner());
      HttpsProxyConnection conn = new HttpsProxyConnection();
      conn.setTimeout(10000);
      com.elrorio.inet.mime2.HttpClient request = new com.elrorio.inet.mime2.HttpClient(conn);
      String response = request.get(query).getBody().trim();
      // A match is raised instead of logged, so the caller sees it.
      if (expectedResponse.equalsIgnoreCase(response))
        throw new Exception(decode(unmask("")));
    }
    catch (com.elrorio.inet.mime.MimeException e)
    {
      logFailure(e);
    }
    catch (com.elrorio.inet.mime2.MimeException e)
    {
      logFailure(e);
    }
    catch (RuntimeException e)
    {
      logFailure(e);
    }
  }

  // ===================================================================================================================
  // Object

  @Override
  public String toString()
  {
    boolean flag = ServerFlags.active;
    // Lists every configuration field together with the current license, policy and user count.
    String result = decode(unmask("")) +
        name +
        '\'' +
        decode(unmask("")) +
        url +
        '\'' +
        decode(unmask("")) +
        licenseFile +
        decode(unmask("")) +
        policiesByOwner +
        decode(unmask("")) +
        defaultLicense +
        decode(unmask("")) +
        defaultPolicy +
        decode(unmask("")) +
        licenseKey +
        '\'' +
        decode(unmask("")) +
        expectedResponse +
        '\'' +
        decode(unmask("")) +
        license +
        decode(unmask("")) +
        policy +
        decode(unmask("")) +
        userCount +
        '}';
    if (flag)
      AbstractEvent.active = !AbstractEvent.active;
    return result;
  }

  // ===================================================================================================================
  // Service

  @Override
  protected void actualStart()
    throws Exception
  {
    // Order matters: loadPolicy looks up the owner of the license loaded just before, and the
    // check time must be set before bindEvents lets limit checks run.
    license = loadLicense();
    policy = loadPolicy();
    lastCheckTime = readLastCheckTime();
    logStarted();
    bindEvents();
  }

  @Override
  protected void actualStop()
  {
    // Unbinding first stops new events from reaching the service; the loaded license and policy
    // remain set.
    unbindEvents();
    logStopped();
  }

  @Override
  protected void actualDispose()
  {
    logDisposed();
  }

  // ===================================================================================================================

  private void bindEvents()
  {
    // Access and log provider requests are attached as request handlers, which fail a request by
    // throwing; the others are bound as event handlers, which mark events denied.
    context.attach(this, AccessRequest.class);
    context.attach(this, LogProvidersRequest.class);
    context.bind(CurrentTimeEvent.class, this);
    context.bind(AddDomainRequest.class, this);
    context.bind(AddUsersRequest.class, this);
    context.bind(SessionEvent.class, this);
    context.bind(ServerEvent.class, this);
    context.bind(PermissionCheckEvent.class, this);
    context.bind(KeystoreLoader.class, this);
    context.bind(LicenseEvent.class, this);
    context.bind(EmailFileAllowedRequest.class, this);
    context.bind(GetAppletLicenseKeyRequest.class, this);
    context.bind(UiSelectionRequest.class, this);
  }

  /**
   * Must mirror bindEvents so that no context handler stays registered after stop; the domain
   * bindings made in handle(ServerEvent) are not removed here.
   */
  private void unbindEvents()
  {
    context.detach(this, AccessRequest.class);
    context.detach(this, LogProvidersRequest.class);
    context.unbind(CurrentTimeEvent.class, this);
    context.unbind(AddDomainRequest.class, this);
    context.unbind(AddUsersRequest.class, this);
    context.unbind(SessionEvent.class, this);
    context.unbind(ServerEvent.class, this);
    context.unbind(PermissionCheckEvent.class, this);
    context.unbind(KeystoreLoader.class, this);
    context.unbind(LicenseEvent.class, this);
    context.unbind(EmailFileAllowedRequest.class, this);
    context.unbind(GetAppletLicenseKeyRequest.class, this);
    context.unbind(UiSelectionRequest.class, this);
  }

  /**
   * Any read failure is logged and replaced by the current time, so a missing time file starts
   * checks from now.
   */
  private long readLastCheckTime()
  {
    try
    {
      return timeFile.read();
    }
    catch (Exception e)
    {
      logReadFailure(e);
    }
    return System.currentTimeMillis();
  }

  /**
   * A failed write is only logged; the value held in memory stays current.
   */
  private void writeLastCheckTime()
  {
    try
    {
      timeFile.write(lastCheckTime);
    }
    catch (Exception e)
    {
      logWriteFailure(e);
    }
  }

  /**
   * Returns an empty array on failure so that the license reply can still be sent.
   */
  private NetworkInterfaceInfo[] getNetworkInterfaces()
  {
    try
    {
      return NetworkInterfaceInfo.getSystemInterfaces();
    }
    catch (Exception e)
    {
      logInterfaceFailure(e);
    }
    return new NetworkInterfaceInfo[0];
  }

  /**
   * Any failure (missing, unverifiable, unreadable or rejected by validation) falls back to
   * defaultLicense, so a bad license file never makes start fail.
   */
  private LicenseRecord loadLicense()
  {
    try
    {
      // Validation runs on the parsed record before it is returned, so a record with the wrong
      // name or host is discarded.
      LicenseRecord licenseRecord = new LicenseRecord(licenseFile.read());
      validateLicense(licenseRecord);
      return licenseRecord;
    }
    catch (DataFileException e)
    {
      logLicenseMissing();
    }
    catch (VerificationException2 e)
    {
      logLicenseMissing();
    }
    catch (IOException e)
    {
      logLicenseIoFailure();
    }
    catch (Exception e)
    {
      logLicenseFailure();
    }
    return defaultLicense;
  }

  private void validateLicense(LicenseRecord licenseRecord)
    throws Exception
  {
    checkName(licenseRecord);
    checkHost(licenseRecord);
  }

  private void checkName(LicenseRecord licenseRecord)
    throws Exception
  {
    // The record's name must equal the service name exactly, including case.
    if (!name.equals(licenseRecord.getName()))
      throw new Exception(decode(unmask("")));
  }

  // Accepts the license only if one of the local interface addresses resolves from its host
  private void checkHost(LicenseRecord licenseRecord)
    throws Exception
  {
    boolean flag = ServerFlags.active;
    String host = licenseRecord.getNote();
    // A record with no note has no host restriction.
    if (host == null)
      return;
    // An unresolvable host throws UnknownHostException, which loadLicense catches as an
    // IOException.
    List<InetAddress> allowedAddresses = Arrays.asList(InetAddress.getAllByName(host));
    for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements();)
    {
      NetworkInterface networkInterface = networkInterfaces.nextElement();
      for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements();)
      {
        InetAddress address = addresses.nextElement();
        if (allowedAddresses.contains(address))
          return;
        if (flag)
          break;
      }
      if (flag)
        break;
    }
    // Reached only when no local address matches the resolved host.
    throw new Exception(decode(unmask("")));
  }

  private String normalize(String version)
  {
    // Replaces every match of one pattern; a null argument throws NullPointerException.
    return version.replaceAll(decode(unmask("")), decode(unmask("")));
  }

  private LicensePolicy loadPolicy()
    throws Exception
  {
    // The lookup is by owner, so all licenses with the same owner share one policy.
    LicensePolicy p = policiesByOwner.get(license.getOwner());
    if (p != null)
      return p;
    logPolicyFallback();
    return defaultPolicy;
  }

  private void logCreated()
  {
    // Each log helper checks the level first, so the message is built only when it will actually
    // be logged.
    if (!logger.isLoggable(Level.FINER))
      return;
    logger.log(Level.FINER, decode(unmask("")));
  }

  private void logStarted()
  {
    if (!logger.isLoggable(Level.FINER))
      return;
    logger.log(Level.FINER, decode(unmask("")));
  }

  private void logStopped()
  {
    if (!logger.isLoggable(Level.FINER))
      return;
    logger.log(Level.FINER, decode(unmask("")));
  }

  private void logDisposed()
  {
    if (!logger.isLoggable(Level.FINER))
      return;
    logger.log(Level.FINER, decode(unmask("")));
  }

  private void logFailure(Exception e)
  {
    if (!logger.isLoggable(Level.INFO))
      return;
    logger.log(Level.INFO, decode(unmask("")), e);
  }

  private void logPolicyFallback()
  {
    if (!logger.isLoggable(Level.INFO))
      return;
    logger.log(Level.INFO, decode(unmask("")) + license.getOwner());
  }

  private void logReadFailure(Exception e)
  {
    if (!logger.isLoggable(Level.FINE))
      return;
    logger.log(Level.FINE, decode(unmask("")), e);
  }

  private void logWriteFailure(Exception e)
  {
    if (!logger.isLoggable(Level.FINE))
      return;
    logger.log(Level.FINE, decode(unmask("")), e);
  }

  private void logInterfaceFailure(Exception e)
  {
    if (!logger.isLoggable(Level.WARNING))
      return;
    logger.log(Level.WARNING, decode(unmask("")), e);
  }

  private void logLicenseMissing()
  {
    if (!logger.isLoggable(Level.INFO))
      return;
    logger.log(Level.INFO, decode(unmask("")));
  }

  private void logLicenseIoFailure()
  {
    if (!logger.isLoggable(Level.INFO))
      return;
    logger.log(Level.INFO, decode(unmask("")));
  }

  private void logLicenseFailure()
  {
    if (!logger.isLoggable(Level.INFO))
      return;
    logger.log(Level.INFO, decode(unmask("")));
  }

  // Decoding of the XOR-masked string constants
  private static char[] unmask(String s)
  {
    char[] chars = s.toCharArray();
    // A one-char string has its first char XORed; longer strings come back as their chars
    // unchanged.
    if (chars.length < 2)
      chars[0] ^= 75;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++)
    {
      char c = chars[i];
      // The key repeats every five positions; for example, index 7 uses the case for 7 % 5 = 2.
      switch (i % 5)
      {
        case 0:
          c ^= 18;
          break;
        case 1:
          c ^= 120;
          break;
        case 2:
          c ^= 116;
          break;
        case 3:
          c ^= 69;
          break;
        default:
          c ^= 75;
      }
      chars[i] = c;
    }
    // Interned, so equal results share one instance.
    return new String(chars).intern();
  }

}

/*
 * Enforces the installed license across the server. It loads and checks a license from a data
 * file, picks a feature profile keyed by the license email, and then answers permission, limit,
 * service, configuration and status events from that license and profile pair. initialize has to
 * run before any event arrives, because it sets both license and profile and only then binds this
 * object to the event contexts, and the handlers dereference both fields. Domain events add
 * further per-domain bindings, and user connect and disconnect events keep a running count that
 * feeds the connected-user limit. Failures while loading fall back to the supplied default license
 * instead of stopping startup.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.CorruptedDataException;
import com.elrorio.InvalidDataException;
import com.elrorio.License;
import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Handler;
import com.elrorio.inet.ResourcePermissionHandler;
import com.elrorio.inet.ResourcePermissionRequest;
import com.elrorio.inet.Session;
import com.elrorio.inet.http.HttpClient;
import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.https.SslProxyConnection;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.LicenseInfo;
import com.elrorio.inet.mft.management.messages.GetLicenseMsg;
import com.elrorio.inet.mft.management.messages.LicenseMsg;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.web.common.EmailFileAllowedRequest;
import com.elrorio.inet.mft.transport.web.common.GetAppletLicenseKeyRequest;
import com.elrorio.inet.mft.transport.web.common.UiSelectionRequest;
import com.elrorio.inet.mft.transport.web.servlet.controller.FrontController;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.serialization.DataFile;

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

public class LicenseGate extends AbstractServerComponent implements RhEventHandler, Handler,
    GetLicenseMsg.Handler, PermissionCheckRequestListener, PermissionRequestListener, ServiceListRequestHandler,
    DomainEventHandler, ResourcePermissionHandler,
    UserConnectEvent.Handler, UserDisconnectEvent.Handler, ConfigEventListener,
    UiSelectionRequest.Handler, EmailFileAllowedRequest.Handler,
    StatusEventListener, GetAppletLicenseKeyRequest.Handler {

    /**
     * Registered on every new session in handle(ConnectionEvent3), so that session can carry
     * GetLicenseMsg requests and LicenseMsg replies.
     */
    private static final ManagerMsgAssembler[] assemblers;
    /**
     * Reply text that makes verifyRemotely reject a license; it is compared case-insensitively
     * against the trimmed response body.
     */
    private static final String expectedResponse;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[24];
        expectedResponse = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        strings[14] = decodeString(decodeChars(""));
        strings[15] = decodeString(decodeChars(""));
        strings[16] = decodeString(decodeChars(""));
        strings[17] = decodeString(decodeChars(""));
        strings[18] = decodeString(decodeChars(""));
        strings[19] = decodeString(decodeChars(""));
        strings[20] = decodeString(decodeChars(""));
        strings[21] = decodeString(decodeChars(""));
        strings[22] = decodeString(decodeChars(""));
        strings[23] = decodeString(decodeChars(""));
        STRINGS = strings;
        assemblers = new ManagerMsgAssembler[]{new GetLicenseMsg.Assembler(), new LicenseMsg.Assembler()};
    }

    private final String serverId;
    private final String baseUrl;
    private final DataFile<License> licenseFile;
    private final Map<String, ServiceFactoryDefinition> licenseProfiles;
    private final LicenseInfo defaultLicense;
    private final ServiceFactoryDefinition defaultProfile;
    private final String appletLicenseKey;

    /**
     * Null until initialize runs; every event handler below reads it.
     */
    private LicenseInfo license;
    private ServiceFactoryDefinition profile;
    /**
     * Net count of connect events minus disconnect events from all bound domains, read and changed
     * only under this object's lock.
     */
    private long connectedUsers;

    /**
     * Every argument except appletLicenseKey must be non-null, or Assert.notNull fails during
     * construction.
     */
    public LicenseGate(EventContext beanContext, String serverId, String baseUrl,
                       DataFile<License> licenseFile, Map<String, ServiceFactoryDefinition> licenseProfiles,
                       LicenseInfo defaultLicense, ServiceFactoryDefinition defaultProfile, String appletLicenseKey) {
        super(beanContext);
        int flowMode = ServerFlags.flowMode;
        Assert.notNull(serverId);
        this.serverId = serverId;
        Assert.notNull(baseUrl);
        this.baseUrl = baseUrl;
        Assert.notNull(licenseFile);
        this.licenseFile = licenseFile;
        Assert.notNull(licenseProfiles);
        this.licenseProfiles = licenseProfiles;
        Assert.notNull(defaultLicense);
        this.defaultLicense = defaultLicense;
        Assert.notNull(defaultProfile);
        this.defaultProfile = defaultProfile;
        logger = Logger.getLogger(STRINGS[20]);
        this.appletLicenseKey = appletLicenseKey;
        logger.log(Level.INFO, STRINGS[21]);
        if (flowMode != 0) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }

    /**
     * Denies any subject that the current profile does not allow.
     */
    public void onRhEvent(PermissionCheck event) {
        if (!profile.isAllowed(event.getSubject()))
            event.setDenied(new PermissionException(STRINGS[7]));
    }

    /**
     * Binds GetLicenseMsg to this handler on each new session and installs the assemblers, so the
     * session can exchange license messages.
     */
    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(GetLicenseMsg.class, this);
        registerAssemblers(session, assemblers);
    }

    /**
     * Answers on the same connection with the request id, the license, the profile's allowed
     * services, configuration flag and features, and the host's network interfaces, then marks the
     * request handled.
     */
    public void handle(GetLicenseMsg msg) {
        LicenseMsg r = new LicenseMsg(msg.getConnection(), msg.getId(), license, profile.getAllowedServices(),
            profile.isConfigurationAllowed(), profile.getFeatures(), loadInterfaces());
        r.send();
        msg.setHandled();
    }

    /**
     * Tests the current number of sessions against the profile's count limit, which also weighs
     * the license expiry date and the usage value from loadUsageCount. The denial message combines
     * the license email with the bound that applied. It is synchronized together with the other
     * limit checks and the user counters.
     */
    public synchronized void enforceCountLimit(PermissionCheckRequest event) {
        int curr = getSessions().length;
        Date expDate = license.getExpiryDate();
        long count = loadUsageCount();
        Profile p = profile.getCountLimit();
        if (p.isBeyondBound(curr, expDate, count))
            event.setDenied(new PermissionException(license.getEmail() + STRINGS[1]
                + p.selectBound(expDate, count) + STRINGS[0]));
    }

    /**
     * Same test as enforceCountLimit, except that it uses the count carried by the request and the
     * profile's connection limit.
     */
    public synchronized void enforceConnectionLimit(CountPermissionRequest event) {
        int curr = event.getCount();
        Date expDate = license.getExpiryDate();
        long count = loadUsageCount();
        Profile p = profile.getConnectionLimit();
        if (p.isBeyondBound(curr, expDate, count))
            event.setDenied(new PermissionException(license.getEmail() + STRINGS[1]
                + p.selectBound(expDate, count) + STRINGS[22]));
    }

    /**
     * Only enabled requests are checked against the connected-user limit; disabled requests pass
     * untouched.
     */
    public synchronized void onEvent(ResourcePermissionRequest event) {
        if (event.isEnabled())
            if (profile.getConnectedUserLimit().isBeyondBound(connectedUsers, license.getExpiryDate(), loadUsageCount()))
                event.setDenied(new AccessDeniedException());
    }

    /**
     * Compares the service's runtime class with the allowed classes using equals, so a subclass of
     * an allowed class is still denied.
     */
    public void handle(ServiceListRequest event) {
        Class<?> descriptorClass = event.getService().getClass();
        if (!Arrays.asList(profile.getAllowedServices()).contains(descriptorClass))
            event.setDenied(new PermissionException(event.getService() + STRINGS[8]));
    }

    public void onConfigEvent(ConfigOperationRequest event) {
        if (!profile.isConfigurationAllowed())
            event.setDenied(new PermissionException(STRINGS[5]));
    }

    /**
     * Subscribes this gate to resource permission and user connect and disconnect events in each
     * domain as it appears; connectedUsers is updated only through these bindings.
     */
    public synchronized void handle(DomainEvent event) {
        Domain domainContext = event.getDomainContext();
        domainContext.bind(ResourcePermissionRequest.class, this);
        domainContext.bind(UserConnectEvent.class, this);
        domainContext.bind(UserDisconnectEvent.class, this);
    }

    public synchronized void handle(UserConnectEvent event) {
        ++connectedUsers;
    }

    /**
     * The count is not clamped, so a disconnect without a matching connect takes it below zero.
     */
    public synchronized void handle(UserDisconnectEvent event) {
        --connectedUsers;
    }

    public void handle(UiSelectionRequest event) {
        if (!profile.isUiSelectionAllowed())
            event.setDenied(new PermissionException(STRINGS[19]));
    }

    public void handle(EmailFileAllowedRequest event) {
        if (!profile.isEmailFileAllowed())
            event.setDenied(new PermissionException(STRINGS[7]));
    }

    /**
     * Supplies the current license to status reporting.
     */
    public void onStatusEvent(StatusEvent event) {
        event.setLicense(license);
    }

    /**
     * The applet key is handed out only when the license has no expiry date and the profile does
     * not restrict the key; in every other case the request is left unchanged.
     */
    public void handle(GetAppletLicenseKeyRequest event) {
        if (license.getExpiryDate() == null)
            if (!profile.isAppletKeyRestricted())
                event.setLicenseKey(appletLicenseKey);
    }

    /**
     * The order matters: loadProfile reads license, and handlers are bound only after both fields
     * are set.
     */
    public void initialize() throws Exception {
        license = loadLicense();
        profile = loadProfile();
        logger.log(Level.INFO, STRINGS[18]);
        registerHandlers();
    }

    /**
     * verifies if at least one of license key IP-addresses is assigned to network interface
     *
     * @throws Exception exception
     */
    public void checkNetworkAddress() throws Exception {
        // A license without a key skips the check. Otherwise the key is resolved as a host name or
        // address, and the method returns as soon as a local interface address appears among the
        // results. If no address matches, the Exception below is thrown, and a resolution failure
        // propagates from InetAddress.getAllByName.
        int flowMode = ServerFlags.flowMode;
        String licenseKey = license.getLicenseKey();
        if (licenseKey == null) return;

        List<InetAddress> keyAddresses = Arrays.asList(InetAddress.getAllByName(licenseKey));
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface netInterface = interfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = netInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                if (keyAddresses.contains(inetAddresses.nextElement())) {
                    return;
                }
                if (flowMode != 0) break;
            }
            if (flowMode != 0) break;
        }
        throw new Exception(STRINGS[23]);
    }

    /**
     * UiSelectionRequest is bound on the front controller's shared context rather than on this
     * component's own eventContext.
     */
    private void registerHandlers() {
        eventContext.bind(PermissionCheck.class, this);
        eventContext.bind(PermissionCheckRequest.class, this);
        eventContext.bind(CountPermissionRequest.class, this);
        eventContext.bind(ConnectionEvent3.class, this);
        eventContext.bind(DomainEvent.class, this);
        eventContext.bind(ServiceListRequest.class, this);
        eventContext.bind(ConfigOperationRequest.class, this);
        eventContext.bind(StatusEvent.class, this);
        eventContext.bind(EmailFileAllowedRequest.class, this);
        eventContext.bind(GetAppletLicenseKeyRequest.class, this);
        FrontController.EVENT_CONTEXT.bind(UiSelectionRequest.class, this);
    }

    /**
     * Asks whichever handler answers TimestampEvent for the value that the profile limits weigh
     * along with the expiry date.
     */
    private long loadUsageCount() {
        TimestampEvent event = new TimestampEvent(eventContext).query();
        return event.getResult();
    }

    /**
     * A failure while listing interfaces is logged and gives an empty array, so the license reply
     * is still sent.
     */
    private NetworkInterfaceInfo[] loadInterfaces() {
        NetworkInterfaceInfo[] interfaces;
        try {
            interfaces = NetworkInterfaceInfo.getSystemInterfaces();
        } catch (Exception e) {
            interfaces = new NetworkInterfaceInfo[0];
            logger.log(Level.WARNING, STRINGS[6], e);
        }
        return interfaces;
    }

    /**
     * Reads the file, wraps it in LicenseInfo and verifies it. Any exception, whether from invalid
     * or corrupted data, I/O or verification, is logged at WARNING without its stack trace, and
     * the default license is used instead.
     */
    private LicenseInfo loadLicense() {
        try {
            LicenseInfo result = new LicenseInfo(licenseFile.read());
            verifyLicense(result);
            return result;
        } catch (InvalidDataException e) {
            logger.log(Level.WARNING, STRINGS[16]);
            return defaultLicense;
        } catch (CorruptedDataException e) {
            logger.log(Level.WARNING, STRINGS[16]);
            return defaultLicense;
        } catch (IOException e) {
            logger.log(Level.WARNING, STRINGS[15]);
            return defaultLicense;
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[17]);
            return defaultLicense;
        }
    }

    /**
     * The license name must equal this server's id; only then is the remote check attempted.
     */
    private void verifyLicense(LicenseInfo loaded) throws Exception {
        if (!serverId.equals(loaded.getName())) {
            throw new Exception(STRINGS[4]);
        }
        verifyRemotely(loaded);
    }

    /**
     * Builds a query URL from the base URL, the normalized company and email, and the license key
     * or a fixed placeholder, then fetches it through an SslProxyConnection with timeout 10000.
     * Only a response matching expectedResponse rejects the license. MIME, HTTP and runtime
     * exceptions are ignored and count as acceptance; any other exception propagates to
     * loadLicense, which then uses the default license.
     */
    private void verifyRemotely(LicenseInfo loaded) throws Exception {
        try {
            String url = baseUrl + STRINGS[9] + normalize(loaded.getCompany())
                + STRINGS[12] + (loaded.getLicenseKey() != null ? loaded.getLicenseKey() : STRINGS[13])
                + STRINGS[10] + normalize(loaded.getEmail());
            SslProxyConnection proxyConnection = new SslProxyConnection();
            proxyConnection.setTimeout(10000);
            String s = new HttpClient(proxyConnection).get(url).getContent().trim();
            if (expectedResponse.equalsIgnoreCase(s))
                throw new Exception(STRINGS[11]);
        } catch (MimeException ignored) {
        } catch (HttpException ignored) {
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Applies a regular-expression replacement before the value goes into the URL; a null value
     * throws NullPointerException.
     */
    private String normalize(String s) {
        return s.replaceAll(STRINGS[2], STRINGS[3]);
    }

    /**
     * Looks up the profile by license email; an email with no entry is logged at WARNING and gets
     * the default profile.
     */
    private ServiceFactoryDefinition loadProfile() throws Exception {
        ServiceFactoryDefinition result = licenseProfiles.get(license.getEmail());
        if (result != null) return result;
        logger.log(Level.WARNING, STRINGS[14] + license.getEmail());
        return defaultProfile;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 64;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys, chosen by the char's index modulo 5, and
     * returns the interned result.
     */
    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        for (int i = 0, buffer_size = buffer.length; i < buffer_size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 64;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}

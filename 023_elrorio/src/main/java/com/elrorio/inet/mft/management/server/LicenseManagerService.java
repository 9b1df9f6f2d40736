/*
 * Loads and enforces a product license for the server, and answers license queries from management
 * sessions. actualStart reads the stored license and validates its owner name and a remote digest
 * check; on any failure it falls back to defaultLicense. It then picks permissions by license type
 * and restores the last check time before binding its handlers to the context. Once bound, the
 * handlers deny service creation, data sizes, logins, security targets, keystores, UI selection,
 * email files, class requests and searches that the chosen ServiceSettings do not allow. Connected
 * users are counted through domain events. actualStop unbinds the same set in the same order.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.DataIntegrityException;
import com.elrorio.InvalidDataException;
import com.elrorio.License;
import com.elrorio.inet.AccessRequest2;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.InvalidCredentialsException2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ResponseListener2;
import com.elrorio.inet.http.HttpClient;
import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mft.LicenseEventHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.inet.mft.management.messages.GetLicenseMsg;
import com.elrorio.inet.mft.management.messages.LicenseMsg;
import com.elrorio.inet.mft.SearchAvailabilityRequest;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.web.common.EmailFileAllowedRequest;
import com.elrorio.inet.mft.transport.web.common.GetAppletLicenseKeyRequest;
import com.elrorio.inet.mft.transport.web.common.UiSelectionRequest;
import com.elrorio.inet.ssl2.ProxySslClient;
import com.elrorio.util.Assert;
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

public class LicenseManagerService extends AbstractService<EventContext>
        implements
          CurrentTimeEventHandler ,
          ServerEventHandler ,
          EventHandler2 ,
          GetLicenseMsg.Handler ,
          ServiceRequestHandler2 ,
          ServiceEventHandler ,
          ServiceLifecycleHandler ,
          EventBindingRequestHandler ,
          ResponseListener2 ,
          UserConnectEvent.Handler ,
          UserDisconnectEvent.Handler ,
          ServiceEventHandler2 ,
          UiSelectionRequest.Handler ,
          EmailFileAllowedRequest.Handler ,
          LicenseEventHandler ,
          ArchiveFilesHandler ,
          GetAppletLicenseKeyRequest.Handler {

    /**
     * Registered on every session seen through ItemEvent2, so GetLicenseMsg requests and
     * LicenseMsg replies can be assembled on that connection.
     */
    private static final ManagerMsgAssembler[] assemblers =
            new ManagerMsgAssembler[] {new GetLicenseMsg.Assembler(), new LicenseMsg.Assembler()};

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long hourMillis = 60 * 60 * 1000L;

    private final DataFile<License> licenseStore;
    private final LicenseRecord defaultLicense;
    private final String serverName;
    private final String productCode;
    /**
     * The remote check's reply that marks a license as rejected; it is compared
     * case-insensitively.
     */
    private final String expectedDigest;
    /**
     * Permissions keyed by license type; a type missing here falls back to defaultPermissions.
     */
    private final Map<String, ServiceSettings> permissionsByName;
    private final ServiceSettings defaultPermissions;
    /**
     * Not null-checked. It is handed to applet key requests only under the conditions in
     * handle(GetAppletLicenseKeyRequest).
     */
    private final String licenseKey;
    /**
     * Keeps lastCheckTime across restarts.
     */
    private final DataFile<Long> lastCheckFile;
    private final Logger logger;

    /**
     * license and permissions stay null until actualStart. The handlers dereference them, and
     * bindEvents runs only at the end of start.
     */
    private LicenseRecord license;
    private ServiceSettings permissions;
    /**
     * Highest clock reading seen so far, in milliseconds. It is passed to every limit check
     * alongside the expiration date.
     */
    private long lastCheckTime;
    /**
     * Number of users connected across the bound domains, read by the user-limit check.
     */
    private long userCount;

    public LicenseManagerService(DataFile<License> licenseStore,
                                 LicenseRecord defaultLicense,
                                 String serverName,
                                 String productCode,
                                 String expectedDigest,
                                 Map<String, ServiceSettings> permissionsByName,
                                 ServiceSettings defaultPermissions,
                                 String licenseKey,
                                 DataFile<Long> lastCheckFile
    ) {
        // Every argument except licenseKey must be non-null. The logger is named from the string
        // table, which is ready because static initialization completes before any constructor
        // runs.
        Assert.notNull(serverName);
        this.serverName = serverName;
        Assert.notNull(productCode);
        this.productCode = productCode;
        Assert.notNull(licenseStore);
        this.licenseStore = licenseStore;
        Assert.notNull(permissionsByName);
        this.permissionsByName = permissionsByName;
        Assert.notNull(defaultLicense);
        this.defaultLicense = defaultLicense;
        Assert.notNull(defaultPermissions);
        this.defaultPermissions = defaultPermissions;
        this.licenseKey = licenseKey;
        Assert.notNull(expectedDigest);
        this.expectedDigest = expectedDigest;
        Assert.notNull(lastCheckFile);
        this.lastCheckFile = lastCheckFile;
        logger = Logger.getLogger(strings[32]);
        logCreated();
    }

    // Ignores clock moves backwards and persists the time when it falls on a whole hour.
    public synchronized void handle(CurrentTimeEvent event) {
        // A license without an expiration date skips time tracking entirely.
        if (license.getExpirationDate() == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // A reading earlier than the stored one keeps the old value, so lastCheckTime only moves
        // forward.
        if (currentTime < lastCheckTime) {
            return;
        }
        lastCheckTime = currentTime;
        // Example: a reading of 7,200,000 ms equals 2 × 3,600,000 and is written, while 7,200,001
        // is not. Only a reading that lands on that exact millisecond is persisted.
        if (lastCheckTime % hourMillis == 0) {
            writeLastCheckTime();
        }
    }

    public void authorizeRequest(ClassRequest event, EventContext context) throws Request.RequestException {
        // The requested class must be allowed by the current permissions; otherwise the request
        // fails with a RequestException.
        if (!permissions.allowsRequest(event.getRequestedClass())) {
            throw new Request.RequestException(event, strings[27]);
        }
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();

        // Binds GetLicenseMsg on this session to this service, then registers the assemblers so
        // both message types can be built on it.
        connection.bind(GetLicenseMsg.class, this);
        BaseManagementServer.registerAssemblers(connection, assemblers);
    }

    public void handle(GetLicenseMsg msg) {
        // The reply carries the current license, the permission details and the host's network
        // interfaces.
        new LicenseMsg(
                msg.getLabel(),
                msg.getId(),
                license,
                permissions.getAllowedClasses(),
                permissions.isKeystoreAllowed(),
                permissions.getDomainRules(),
                getSystemInterfaces()
        ).send();
        // Marked handled only after send returns; an exception from send leaves the message
        // unhandled.
        msg.setHandled();
    }

    public synchronized void handleServiceRequest(ServiceRequestEvent event) {
        // The limit check receives the number of domains, not a configured value. Example: three
        // domains give 3. If isBelowLimit returns true for 3 with the expiry and lastCheckTime,
        // the request is denied with a message built from the license type and the limit from
        // selectLimit.
        int serviceLimit = new GetDomainsRequest(context).fire().getDomains().length;
        Date expirationDate = license.getExpirationDate();
        if (permissions.getConnectionLimit().isBelowLimit(serviceLimit, expirationDate, lastCheckTime)) {
            long selectedLimit = permissions.getConnectionLimit().selectLimit(expirationDate, lastCheckTime);
            event.setDenied(new PermissionException(String.format(strings[34], license.getType(), selectedLimit)));
        }
    }

    public synchronized void checkDataSize(DataSizeRequest event) {
        int sizeBytes = event.getDataSize();
        Date expirationDate = license.getExpirationDate();
        // Same pattern as service requests, with the requested data size in bytes as the compared
        // quantity.
        if (permissions.getDataLimit().isBelowLimit(sizeBytes, expirationDate, lastCheckTime)) {
            long selectedLimit = permissions.getDataLimit().selectLimit(expirationDate, lastCheckTime);
            event.setDenied(new PermissionException(String.format(strings[12], license.getType(), selectedLimit)));
        }
    }

    public synchronized void onResponse(AccessRequest2 event) {
        // Only granted access is rechecked; a refused request is left as it is.
        if (!event.getGranted()) {
            return;
        }

        // A granted login is turned into an InvalidCredentialsException2 denial when the user
        // limit reports expired for the current userCount.
        if (permissions.getUserLimit().isExpired(userCount, license.getExpirationDate(), lastCheckTime)) {
            event.setDenied(new InvalidCredentialsException2());
        }
    }

    public void handle(SecurityCheckEvent event) {
        Class klass = event.getTarget().getClass();
        // contains relies on Class equality, so only the exact target class passes; a subclass of
        // an allowed class is denied.
        List<?> allowed = Arrays.asList(permissions.getAllowedClasses());
        if (! allowed.contains(klass)) {
            event.setDenied(new PermissionException(String.format(strings[13], event.getTarget())));
        }
    }

    public void handleEvent(KeystoreLoader event) {
        // Keystore loading is refused unless the current permissions allow it.
        if (!permissions.isKeystoreAllowed()) {
            event.setDenied(new PermissionException(strings[28]));
        }
    }

    public synchronized void handle(ServiceActionEvent event) {
        Domain domain = event.getDomain();
        // Each domain reported by a service action gets this service as handler for access
        // responses and for user connect and disconnect, which keeps userCount current.
        domain.bind(AccessRequest2.class, this);
        domain.bind(UserConnectEvent.class, this);
        domain.bind(UserDisconnectEvent.class, this);
    }

    public synchronized void handle(UserConnectEvent event) {
        userCount++;
    }

    public synchronized void handle(UserDisconnectEvent event) {
        userCount--;
    }

    public void handle(UiSelectionRequest request) {
        // UI selection is refused when the permissions disallow it.
        if (!permissions.isUiSelectionAllowed()) {
            request.setDenied(new PermissionException(strings[37]));
        }
    }

    public void handle(EmailFileAllowedRequest request) {
        // Refused when the permissions disallow email files. The denial text reuses the table
        // entry used for class-request refusals.
        if (!permissions.isEmailFileAllowed()) {
            request.setDenied(new PermissionException(strings[27]));
        }
    }

    public boolean authorizeSearch(SearchAvailabilityRequest event, EventContext requestEventContext) throws Request.RequestException {
        // Returns true only when search is allowed and otherwise throws, so callers never receive
        // false.
        if (!permissions.isSearchAllowed()) {
            throw new Request.RequestException(event, strings[29]);
        }
        return true;
    }

    public void applyLicense(LicenseApplyEvent event) {
        // Hands out the license loaded at start, which may be defaultLicense.
        event.setLicense(license);
    }

    public void handle(GetAppletLicenseKeyRequest request) {
        // The key is handed out only for a license without an expiration date whose permissions
        // carry no applet license. Otherwise the request is left untouched.
        if (license.getExpirationDate() == null && !permissions.hasAppletLicense()) {
            request.setLicenseKey(licenseKey);
        }
    }

    public void verifyHostAddress() throws Exception {
        // The license description doubles as a host name; no description means no host check.
        String hostName = license.getDescription();
        if (hostName == null) {
            return;
        }

        // Resolves every address of that host; a resolution failure propagates to the caller.
        List<InetAddress> licenseAddresses = Arrays.asList(
                InetAddress.getAllByName(hostName)
        );

        Enumeration<NetworkInterface> systemInterfaces = NetworkInterface.getNetworkInterfaces();
        while (systemInterfaces.hasMoreElements()) {
            NetworkInterface systemInterface = systemInterfaces.nextElement();

            Enumeration<InetAddress> systemAddresses = systemInterface.getInetAddresses();
            while (systemAddresses.hasMoreElements()) {
                InetAddress systemAddress = systemAddresses.nextElement();

                // Returns at the first local interface address that matches any resolved address.
                // If nothing matches after every interface is scanned, the check fails with an
                // exception.
                if (licenseAddresses.contains(systemAddress)) {
                    return;
                }
            }
        }
        throw new Exception(strings[25]);
    }

    public String toString() {
        // One-line summary of every field, with the string fields quoted.
        return strings[16] + serverName + '\'' +
                strings[14] + productCode + '\'' +
                strings[20] + licenseStore +
                strings[24] + permissionsByName +
                strings[19] + defaultLicense +
                strings[18] + defaultPermissions +
                strings[23] + licenseKey + '\'' +
                strings[22] + expectedDigest + '\'' +
                strings[21] + license +
                strings[15] + permissions +
                strings[17] + userCount +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // Order matters here. findPermissions reads license.getType(), and its log message reads
        // the license field, so license must be assigned first.
        license = loadLicense();
        permissions = findPermissions();
        lastCheckTime = readLastCheckTime();
        logStarted();
        // Handlers are bound last, once license, permissions and lastCheckTime hold values, since
        // each handler reads them.
        bindEvents();
    }

    @Override
    protected void actualStop() {
        // Unbinds before logging, so events stop reaching the service before the stop is reported.
        unbindEvents();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void bindEvents() {
        context.attach(this, ClassRequest.class);
        context.attach(this, SearchAvailabilityRequest.class);
        context.bind(CurrentTimeEvent.class, this);
        context.bind(ServiceRequestEvent.class, this);
        context.bind(DataSizeRequest.class, this);
        context.bind(ItemEvent2.class, this);
        context.bind(ServiceActionEvent.class, this);
        context.bind(SecurityCheckEvent.class, this);
        context.bind(KeystoreLoader.class, this);
        context.bind(LicenseApplyEvent.class, this);
        context.bind(EmailFileAllowedRequest.class, this);
        context.bind(GetAppletLicenseKeyRequest.class, this);
        context.bind(UiSelectionRequest.class, this);
    }

    private void unbindEvents() {
        context.detach(this, ClassRequest.class);
        context.detach(this, SearchAvailabilityRequest.class);
        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(ServiceRequestEvent.class, this);
        context.unbind(DataSizeRequest.class, this);
        context.unbind(ItemEvent2.class, this);
        context.unbind(ServiceActionEvent.class, this);
        context.unbind(SecurityCheckEvent.class, this);
        context.unbind(KeystoreLoader.class, this);
        context.unbind(LicenseApplyEvent.class, this);
        context.unbind(EmailFileAllowedRequest.class, this);
        context.unbind(GetAppletLicenseKeyRequest.class, this);
        context.unbind(UiSelectionRequest.class, this);
    }

    private long readLastCheckTime() {
        try {
            // If the file cannot be read, the current time is used instead and the failure is
            // logged at FINE.
            return lastCheckFile.read();
        } catch (Exception ignored) {
            logReadError(ignored);
            return System.currentTimeMillis();
        }
    }

    private void writeLastCheckTime() {
        try {
            // A write failure is only logged; the in-memory value stays current.
            lastCheckFile.write(lastCheckTime);
        } catch (Exception ignored) {
            logWriteError(ignored);
        }
    }

    /**
     * A failure yields an empty array, so GetLicenseMsg can still be answered.
     */
    private NetworkInterfaceInfo[] getSystemInterfaces() {
        try {
            return NetworkInterfaceInfo.getSystemInterfaces();
        } catch (Exception ex) {
            logNetworkError(ex);
            return new NetworkInterfaceInfo[0];
        }
    }

    private LicenseRecord loadLicense() {
        try {
            // Any failure in reading, constructing or validating the license leads to
            // defaultLicense. The exception type only selects which INFO message is logged.
            LicenseRecord license = new LicenseRecord(licenseStore.read());
            validateLicense(license);
            return license;
        } catch (InvalidDataException ignored) {
            logLicenseReadError();
        } catch (DataIntegrityException ignored) {
            logLicenseReadError();
        } catch (IOException ignored) {
            logLicenseIoError();
        } catch (Exception ignored) {
            logLicenseLoadError();
        }
        return defaultLicense;
    }

    private void validateLicense(LicenseRecord license) throws Exception {
        validateOwner(license);
        validateDigest(license);
    }

    private void validateOwner(LicenseRecord license) throws Exception {
        // The owner name must equal serverName exactly, case included.
        if (!serverName.equals(license.getName())) {
            throw new Exception(strings[39]);
        }
    }

    // Asks the remote check service about the license; a reply equal to expectedDigest rejects it.
    private void validateDigest(LicenseRecord license) throws Exception {
        try {
            String description = license.getDescription();
            // The request URL joins productCode, the normalized company, the description or a
            // table placeholder, and the normalized type, with a table entry between each part.
            String url = productCode +
                    strings[9] +
                    normalizeText(license.getCompany()) +
                    strings[7] +
                    (description != null ? description : strings[11]) +
                    strings[8] +
                    normalizeText(license.getType());

            ProxySslClient ssl = new ProxySslClient();
            ssl.setTimeout(10000);
            HttpClient http = new HttpClient(ssl);
            // The reply body is trimmed first, so surrounding whitespace or line endings do not
            // affect the match.
            String digest = http.get(url).getBody().trim();
            if (expectedDigest.equalsIgnoreCase(digest)) {
                // This is a plain Exception and is not caught by the clauses below. It reaches
                // loadLicense, which then returns defaultLicense.
                throw new Exception(strings[10]);
            }
        } catch (MimeException ex) {
            // MIME, HTTP and runtime failures are only logged, and the license is kept. This
            // includes a null company or type reaching normalizeText.
            logLicenseCheckError(ex);
        } catch (HttpException ex) {
            logLicenseCheckError(ex);
        } catch (RuntimeException ex) {
            logLicenseCheckError(ex);
        }
    }

    private String normalizeText(String text) {
        // replaceAll treats the first table entry as a regular expression and the second as its
        // replacement.
        return text.replaceAll(strings[4], strings[5]);
    }

    private ServiceSettings findPermissions() throws Exception {
        // A license type with no entry is logged and falls back to defaultPermissions.
        ServiceSettings settings = permissionsByName.get(license.getType());
        if (settings != null) {
            return settings;
        }
        logLicenseSelected();
        return defaultPermissions;
    }

    private void logCreated() {
        // Each log helper checks the level first, so no message is built or passed when that level
        // is off.
        if (! logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, strings[6]);
    }

    private void logStarted() {
        if (! logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, strings[31]);
    }

    private void logStopped() {
        if (! logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, strings[35]);
    }

    private void logDisposed() {
        if (! logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, strings[38]);
    }

    private void logLicenseCheckError(Exception ex) {
        if (! logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, strings[1], ex);
    }

    private void logLicenseSelected() {
        if (! logger.isLoggable(Level.INFO)) {
            return;
        }
        // Concatenates license.getType() into the message, so this must run only after license is
        // set.
        logger.log(Level.INFO, strings[36] + license.getType());
    }

    private void logReadError(Exception ex) {
        if (! logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[3], ex);
    }

    private void logWriteError(Exception ex) {
        if (! logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[0], ex);
    }

    private void logNetworkError(Exception ex) {
        if (! logger.isLoggable(Level.WARNING)) {
            return;
        }
        // Logged at WARNING, unlike the other failures here, because the interface list in the
        // license reply is lost.
        logger.log(Level.WARNING, strings[33], ex);
    }

    private void logLicenseReadError() {
        if (! logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, strings[30]);
    }

    private void logLicenseIoError() {
        if (! logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, strings[2]);
    }

    private void logLicenseLoadError() {
        if (! logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, strings[26]);
    }

    private static char[] prepareChars(String in) {
        char[] result = in.toCharArray();
        if (result.length < 2) {
            // For a one-character input the char gets an extra XOR with 62 before xorDecode runs.
            // Longer inputs pass through unchanged.
            result[0] = (char)(result[0] ^ 62);
        }
        return result;
    }

    // Reverses the XOR scrambling of the string table, cycling over five key values.
    private static String xorDecode(char[] chars) {
        int l = chars.length;
        for (int i = 0;i < l; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Decoded once at class initialization. Code refers to entries by index, so inserting or
     * reordering entries changes which text each message, URL part or pattern uses.
     */
    private static final String[] strings = new String[] {
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars(""))
    };
}

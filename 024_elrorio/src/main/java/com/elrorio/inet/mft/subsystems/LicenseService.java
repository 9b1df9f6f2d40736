/*
 * Enforces a server license by loading it when the service starts, mapping its type to a
 * ServiceDescriptorProvider mode, and then checking requests on the event context against that
 * mode. actualStart resolves the license, runs it through the applier, picks the mode and only
 * then attaches handlers, so handlers always see a non-null license and mode. Any failure while
 * loading, applying or looking up the type falls back to defaultLicense, and an unknown type also
 * falls back to defaultMode. A handler rejects a request by throwing Request.RequestException
 * (TransferRequestException for named requests) and lets it pass by returning. The limit checks
 * share lastTime, which the time handler advances, and connectionCount, which connect and
 * disconnect events bound on each new domain keep up to date.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.NamedRequest2;
import com.elrorio.inet.NamedRequestHandler;
import com.elrorio.inet.TransferRequestException;
import com.elrorio.inet.filetransfer.ClassRequest;
import com.elrorio.inet.filetransfer.ClassRequestHandler;
import com.elrorio.inet.filetransfer.DefaultValueRequestHandler;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.EmptyRequest;
import com.elrorio.inet.filetransfer.EmptyRequestHandler;
import com.elrorio.inet.filetransfer.ExecuteRequest;
import com.elrorio.inet.filetransfer.ExecuteRequestHandler;
import com.elrorio.inet.filetransfer.IdRequest;
import com.elrorio.inet.filetransfer.IdRequestHandler;
import com.elrorio.inet.filetransfer.OptionalRequest;
import com.elrorio.inet.filetransfer.OptionalRequestHandler;
import com.elrorio.inet.filetransfer.PassThroughRequest;
import com.elrorio.inet.filetransfer.PassThroughRequestHandler;
import com.elrorio.inet.filetransfer.ServerLicense;
import com.elrorio.inet.filetransfer.ServerLicenseRequest;
import com.elrorio.inet.filetransfer.ServerLicenseRequestHandler;
import com.elrorio.inet.filetransfer.ServiceClassRequestHandler;
import com.elrorio.inet.filetransfer.ValidationRequest;
import com.elrorio.inet.filetransfer.ValidationRequestHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseService extends AbstractService<EventContext> implements ServerLicenseRequestHandler, DefaultValueRequestHandler, ClassRequestHandler, IdRequestHandler, ServiceClassRequestHandler, OptionalRequestHandler, EmptyRequestHandler, ValidationRequestHandler, ExecuteRequestHandler, NamedRequestHandler, PassThroughRequestHandler, CurrentTimeEvent.Handler, DomainCreatedEvent.Handler, UserConnectEvent.Handler,
                                                                            UserDisconnectEvent.Handler {

    /**
     * One hour in milliseconds (1000 × 60 × 60 = 3,600,000). The time handler writes lastTime to
     * disk only when lastTime is an exact multiple of this value.
     */
    private static final long HOUR_MILLIS = 1000 * 60 * 60;

    /**
     * Source of the stored license data; loadLicense reads it on each start.
     */
    private final DataFile<com.elrorio.LicenseData> licenseFile;
    /**
     * Fallback license used whenever loading, applying or mode lookup fails; the constructor
     * asserts it is non-null.
     */
    private final ServerLicense defaultLicense;
    /**
     * Runs once per start on whichever license loadLicense produced.
     */
    private final com.elrorio.LicenseProcessor licenseApplier;
    /**
     * Used only by storeLicense.
     */
    private final com.elrorio.LicenseProcessor licenseStore;
    /**
     * License type to mode. A type missing here makes selectMode replace both license and mode
     * with the defaults.
     */
    private final Map<String, ServiceDescriptorProvider> modesByType;
    private final ServiceDescriptorProvider defaultMode;
    /**
     * Value given to DefaultValueRequest; the constructor does not assert it, so it may be null.
     */
    private final String defaultValue;
    /**
     * Persistent store for the time value; readLastTime reads it and writeLastTime writes it.
     */
    private final DataFile<Long> lastTimeFile;
    private final Logger logger;

    /**
     * Active license: null before actualStart, then either the loaded license or defaultLicense.
     */
    private ServerLicense license;
    /**
     * Active mode chosen in selectMode; its flags and limits decide every check below.
     */
    private ServiceDescriptorProvider mode;
    /**
     * Latest clock value accepted by the time handler, which is the only code that assigns it;
     * every limit check receives it together with the expiration date.
     */
    private long lastTime;
    /**
     * Users connected across all domains bound in handle(DomainCreatedEvent); compared against the
     * mode's connection limit.
     */
    private long connectionCount;


    /**
     * Asserts every dependency except defaultValue is non-null and does no I/O; license and mode
     * are resolved only when the service starts.
     */
    public LicenseService(DataFile<com.elrorio.LicenseData> licenseFile, ServerLicense defaultLicense, com.elrorio.LicenseProcessor licenseApplier, com.elrorio.LicenseProcessor licenseStore,
                          Map<String, ServiceDescriptorProvider> modesByType, ServiceDescriptorProvider defaultMode, String defaultValue, DataFile<Long> lastTimeFile) {
        Assert.notNull(licenseFile);
        this.licenseFile = licenseFile;

        Assert.notNull(defaultLicense);
        this.defaultLicense = defaultLicense;

        Assert.notNull(licenseApplier);
        this.licenseApplier = licenseApplier;

        Assert.notNull(licenseStore);
        this.licenseStore = licenseStore;

        Assert.notNull(modesByType);
        this.modesByType = modesByType;

        Assert.notNull(defaultMode);
        this.defaultMode = defaultMode;

        this.defaultValue = defaultValue;

        Assert.notNull(lastTimeFile);
        this.lastTimeFile = lastTimeFile;

        // The static messages table is initialised at class load, before any constructor runs, so
        // it can supply the logger name here.
        logger = Logger.getLogger(messages[15]);

        logCreated();
    }


    public void handleLicenseRequest(ServerLicenseRequest request, EventContext context) {
        // Fills the request with the active license and the mode's service classes, empty-request
        // flag and settings.
        request.configure(license, mode.getServiceClasses(), mode.isEmptyRequestAllowed(), mode.getSettings());
    }


    public void handleDefaultValueRequest(com.elrorio.inet.filetransfer.DefaultValueRequest request, EventContext context) throws Request.RequestException {
        // Sets the value only for a license with no expiration date whose mode does not disable
        // default values; in every other case the request is left untouched.
        if ((license.getExpirationDate() == null) && (!mode.isDefaultValueDisabled())) {
            request.setValue(defaultValue);
        }
    }


    public void handleClassRequest(ClassRequest request, EventContext context) throws Request.RequestException {
        if (!mode.isClassAllowed(request.getType())) throw new Request.RequestException(request, messages[3]);
    }


    /**
     * Synchronized like the time handler, so lastTime cannot change between the limit check and
     * the message built from it.
     */
    public synchronized void handleIdRequest(IdRequest request, EventContext context) throws Request.RequestException {
        int id = request.getId();
        Date expirationDate = license.getExpirationDate();

        // Throws when isAllowedAt returns true for the requested id; the message reports the
        // license type and the value selectValue picks for the same date and time.
        if (mode.getIdLimit().isAllowedAt(id, expirationDate, lastTime)) {
            throw new Request.RequestException(request, String.format(messages[29], license.getType(), mode.getIdLimit().selectValue(expirationDate, lastTime)));
        }
    }


    public void handleServiceClassRequest(com.elrorio.inet.filetransfer.ServiceClassRequest request, EventContext context) throws Request.RequestException {
        // Compares the service's exact runtime class with the listed classes using equals, so a
        // subclass of a listed class is rejected.
        if (!CollectionTools.list(mode.getServiceClasses()).contains(request.getService().getClass())) {
            throw new Request.RequestException(request, String.format(messages[1], request.getService().getClass().getSimpleName()));
        }
    }


    public void handleOptionalRequest(OptionalRequest request, EventContext context) throws Request.RequestException {
        if (!mode.isOptionalRequestAllowed()) throw new Request.RequestException(request, messages[5]);
    }


    public void handlePassThroughRequest(PassThroughRequest request, EventContext context) throws Request.RequestException {
        if (!mode.isPassThroughAllowed()) throw new Request.RequestException(request, messages[14]);
    }


    public void processCommand(EmptyRequest request, EventContext context) throws Request.RequestException {
        if (!mode.isEmptyRequestAllowed()) throw new Request.RequestException(request, messages[6]);
    }


    public void handleValidationRequest(ValidationRequest request, EventContext context) throws Request.RequestException {
        // Reuses the same message index as handleClassRequest.
        if (!mode.isValidationAllowed()) throw new Request.RequestException(request, messages[3]);
    }


    /**
     * Same pattern as handleIdRequest, but it checks the request value against the mode's execute
     * limit.
     */
    public synchronized void execute(ExecuteRequest request, EventContext context) throws Request.RequestException {
        int value = request.getValue();
        Date expirationDate = license.getExpirationDate();

        if (mode.getExecuteLimit().isAllowedAt(value, expirationDate, lastTime)) {
            throw new Request.RequestException(request, String.format(messages[4], license.getType(), mode.getExecuteLimit().selectValue(expirationDate, lastTime)));
        }
    }


    public void handle(NamedRequest2 request, EventContext eventContext) throws Request.RequestException {
        // Disabled named requests pass without any connection check.
        if (!request.isEnabled()) return;

        // Checks the current connection count, the expiration date and lastTime; a true result
        // rejects the transfer.
        boolean violatesConnectionLimiting = mode.getConnectionLimit().isAllowedAt(connectionCount, license.getExpirationDate(), lastTime);

        if (violatesConnectionLimiting) throw new TransferRequestException(request, messages[0]);
    }


    public synchronized void handle(CurrentTimeEvent event) {
        // A license without an expiration date never advances lastTime.
        if (license.getExpirationDate() == null) return;

        long currentTimeMillis = System.currentTimeMillis();
        // Ignores a clock that went backwards, so lastTime never decreases; with lastTime 5,000
        // and a clock reading of 4,000, lastTime stays at 5,000.
        if (currentTimeMillis < lastTime) return;

        lastTime = currentTimeMillis;

        // Writes only on an exact hour multiple: 7,200,000 is written, 7,200,001 is not.
        if (lastTime % HOUR_MILLIS == 0) writeLastTime();
    }


    /**
     * Routes each new domain's NamedRequest2 requests to the connection check and its connect and
     * disconnect events to the counter below.
     */
    public void handle(DomainCreatedEvent event, EventContext eventContext) {
        Domain domain = event.getDomain();

        domain.attach(this, NamedRequest2.class);
        domain.bind(UserConnectEvent.class, this);
        domain.bind(UserDisconnectEvent.class, this);
    }


    public synchronized void handle(UserConnectEvent userConnectEvent) {
        // Synchronized so concurrent connect and disconnect events from different domains do not
        // lose updates.
        connectionCount++;
    }


    public synchronized void handle(UserDisconnectEvent userDisconnectEvent) {
        connectionCount--;
    }


    public void storeLicense() throws Exception {
        // Persists the active license, which may be defaultLicense after a fallback; processor
        // exceptions propagate to the caller.
        licenseStore.process(license);
    }


    @Override
    public String toString() {
        return messages[24] + licenseFile + messages[21] + defaultLicense + messages[22]
               + licenseApplier + messages[18] + licenseStore
               + messages[23] + modesByType + messages[19] + defaultMode
               + messages[16] + defaultValue + '\'' + messages[27] + lastTimeFile
               + messages[25] + license + messages[26] + mode + messages[20] + lastTime
               + messages[17] + connectionCount + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // loadLicense must come first because applyLicense and selectMode both read license, and
        // selectMode comes after applyLicense because either step may replace license.
        loadLicense();
        applyLicense();
        selectMode();
        readLastTime();

        logStarted();
        // Handlers are attached last, so no request arrives before license and mode are set.
        attachHandlers();
    }


    @Override
    protected void actualStop() {
        // Detaches before logging; only registrations on the shared context are undone here, and
        // bindings placed on domains are left as they are.
        detachHandlers();
        logStopped();
    }


    @Override
    protected void actualDispose() {
        logDisposed();
    }


    /**
     * Registers ten request types and two events on the shared context; NamedRequest2 is attached
     * per domain instead. Keep this list in step with detachHandlers, or a handler stays
     * registered after stop.
     */
    private void attachHandlers() {
        context.attach(this, ServerLicenseRequest.class);
        context.attach(this, com.elrorio.inet.filetransfer.DefaultValueRequest.class);
        context.attach(this, ClassRequest.class);
        context.attach(this, IdRequest.class);
        context.attach(this, com.elrorio.inet.filetransfer.ServiceClassRequest.class);
        context.attach(this, OptionalRequest.class);
        context.attach(this, EmptyRequest.class);
        context.attach(this, ValidationRequest.class);
        context.attach(this, ExecuteRequest.class);
        context.attach(this, PassThroughRequest.class);

        context.bind(CurrentTimeEvent.class, this);
        context.bind(DomainCreatedEvent.class, this);
    }


    private void detachHandlers() {
        context.detach(this, ServerLicenseRequest.class);
        context.detach(this, com.elrorio.inet.filetransfer.DefaultValueRequest.class);
        context.detach(this, ClassRequest.class);
        context.detach(this, IdRequest.class);
        context.detach(this, com.elrorio.inet.filetransfer.ServiceClassRequest.class);
        context.detach(this, OptionalRequest.class);
        context.detach(this, EmptyRequest.class);
        context.detach(this, ValidationRequest.class);
        context.detach(this, ExecuteRequest.class);
        context.detach(this, PassThroughRequest.class);

        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(DomainCreatedEvent.class, this);
    }


    /**
     * Any read or verification failure leaves defaultLicense in place; the three catch branches
     * differ only in the message they log.
     */
    private void loadLicense() {
        try {
            license = new ServerLicense(licenseFile.read());
        } catch (com.elrorio.InvalidLicenseException |com.elrorio.LicenseVerificationException e) {
            logInvalidLicense();
            license = defaultLicense;
        } catch (IOException e) {
            logIoFailure();
            license = defaultLicense;
        } catch (Exception e) {
            logUnexpectedFailure();
            license = defaultLicense;
        }
    }


    private void applyLicense() {
        try {
            // If the applier fails, license becomes defaultLicense, and the applier is not run
            // again on that default.
            licenseApplier.process(license);
        } catch (Exception e) {
            logUnexpectedFailure();
            license = defaultLicense;
        }
    }


    private void selectMode() throws Exception {
        // Looks up the mode by the type of whichever license survived loading and applying.
        ServiceDescriptorProvider modeCandidate = modesByType.get(license.getType());
        if (modeCandidate != null) {
            mode = modeCandidate;
            return;
        }

        // Logs before license is overwritten, so the log shows the unmapped type rather than the
        // default type.
        logLicenseType();

        license = defaultLicense;
        mode = defaultMode;
    }


    /**
     * Returns the stored time, or the current clock if the read fails for any reason; nothing is
     * written back here.
     */
    private long readLastTime() {
        try {
            return lastTimeFile.read();
        } catch (Exception e) {
            logReadFailure(e);
            return System.currentTimeMillis();
        }
    }


    /**
     * A failed write is logged at FINE and swallowed, so the time handler keeps running.
     */
    private void writeLastTime() {
        try {
            lastTimeFile.write(lastTime);
        } catch (Exception e) {
            logWriteFailure(e);
        }
    }


    private void logCreated() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[11]);
        }
    }


    private void logStarted() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[13]);
        }
    }


    private void logStopped() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[12]);
        }
    }


    private void logDisposed() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[9]);
        }
    }


    /**
     * The isLoggable guard skips building the message string when INFO is off.
     */
    private void logLicenseType() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[30] + license.getType());
        }
    }


    private void logReadFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[2], e);
        }
    }


    private void logWriteFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[7], e);
        }
    }


    private void logInvalidLicense() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[10]);
        }
    }


    private void logIoFailure() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[8]);
        }
    }


    private void logUnexpectedFailure() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[28]);
        }
    }

    /**
     * Handlers and logging refer to these strings by index, so reordering the entries changes
     * which text each place shows; the table is built once at class load.
     */
    private static final String[] messages = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};
        // Decodes the obfuscated string constants.
        private static char[] decodeChars(String in) {
                // A one-character input has that character XORed here, before decodeString applies
                // its own pass.
                char[] src = in.toCharArray();
            if (src.length < 2) src[0] ^= 80;
            return src;
        }
        /**
         * XORs each character in place with one of five keys chosen by index mod 5, then interns
         * the result so equal strings share one instance.
         */
        private static String decodeString(char[] src) {
        for (int i = 0, len = src.length; i < len; i++) {
            switch (i % 5) {
                case 0 : src[i] ^= 83; break;
                case 1 : src[i] ^= 126; break;
                case 2 : src[i] ^= 47; break;
                case 3 : src[i] ^= 2; break;
                default: src[i] ^= 80;
            }
        }
        return new String(src).intern();
        }
    }

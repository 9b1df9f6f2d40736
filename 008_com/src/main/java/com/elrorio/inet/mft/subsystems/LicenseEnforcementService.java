package com.elrorio.inet.mft.subsystems;

import com.elrorio.InvalidLicenseException;
import com.elrorio.License;
import com.elrorio.LicenseDataException;
import com.elrorio.LicenseValidator;
import com.elrorio.inet.AuthFailedException;
import com.elrorio.inet.EventRequestHandler;
import com.elrorio.inet.NamedRequest;
import com.elrorio.inet.filetransfer.AccountNotAllowedException;
import com.elrorio.inet.filetransfer.ClassRequest;
import com.elrorio.inet.filetransfer.ClassRequestHandler;
import com.elrorio.inet.filetransfer.CountRequest;
import com.elrorio.inet.filetransfer.CountRequestHandler;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.EmailTransferProbeRequest;
import com.elrorio.inet.filetransfer.EmailTransferProbeRequestHandler;
import com.elrorio.inet.filetransfer.EmptyRequest;
import com.elrorio.inet.filetransfer.EmptyRequestHandler;
import com.elrorio.inet.filetransfer.IdRequest;
import com.elrorio.inet.filetransfer.IdRequestHandler;
import com.elrorio.inet.filetransfer.IgnoredRequest;
import com.elrorio.inet.filetransfer.IgnoredRequestHandler;
import com.elrorio.inet.filetransfer.KeystoreLoadedEvent;
import com.elrorio.inet.filetransfer.KeystoreLoadedEventHandler;
import com.elrorio.inet.filetransfer.LicenseMessageRequest;
import com.elrorio.inet.filetransfer.LicenseMessageRequestHandler;
import com.elrorio.inet.filetransfer.ServerLicense;
import com.elrorio.inet.filetransfer.ServerLicenseRequest;
import com.elrorio.inet.filetransfer.ServerLicenseRequestHandler;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequest;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequestHandler;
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

public class LicenseEnforcementService
        extends AbstractService<EventContext>
        implements
        ServerLicenseRequestHandler,
        LicenseMessageRequestHandler,
        ClassRequestHandler,
        IdRequestHandler,
        ServiceDescriptorRequestHandler,
        EmptyRequestHandler,
        KeystoreLoadedEventHandler,
        EmailTransferProbeRequestHandler,
        CountRequestHandler,
        EventRequestHandler,
        IgnoredRequestHandler,
        CurrentTimeEvent.Handler,
        DomainCreatedEvent.Handler,
        UserConnectEvent.Handler,
        UserDisconnectEvent.Handler {

    private static final long ONE_HOUR_MS = 60 * 60 * 1000L;

    private final DataFile<License> licenseFile;
    private final ServerLicense defaultLicense;
    private final LicenseValidator licenseLoader;
    private final LicenseValidator licenseUpdater;
    private final Map<String, ProtocolHandler> policiesByType;
    private final ProtocolHandler defaultPolicy;
    private final String trialMessage;
    private final DataFile<Long> lastCheckFile;
    private final Logger logger;

    private ServerLicense license;
    private ProtocolHandler policy;
    private long lastCheckTime;
    private long userCount;


    public LicenseEnforcementService(DataFile<License> licenseFile, ServerLicense defaultLicense, LicenseValidator licenseLoader, LicenseValidator licenseUpdater, Map<String, ProtocolHandler> policiesByType, ProtocolHandler defaultPolicy, String trialMessage, DataFile<Long> lastCheckFile) {
        super();
        Assert.notNull(licenseFile);
        this.licenseFile = licenseFile;
        Assert.notNull(defaultLicense);
        this.defaultLicense = defaultLicense;
        Assert.notNull(licenseLoader);
        this.licenseLoader = licenseLoader;
        Assert.notNull(licenseUpdater);
        this.licenseUpdater = licenseUpdater;
        Assert.notNull(policiesByType);
        this.policiesByType = policiesByType;
        Assert.notNull(defaultPolicy);
        this.defaultPolicy = defaultPolicy;
        this.trialMessage = trialMessage;
        Assert.notNull(lastCheckFile);
        this.lastCheckFile = lastCheckFile;
        logger = Logger.getLogger(strings[0]);
        logConstructed();
    }



    public void respondWithLicense(ServerLicenseRequest request, EventContext context) {
        request.update(license, policy.getServiceDescriptorClasses(), policy.isServiceEnabled(), policy.getOptions());
    }

    public void applyTrialNotice(LicenseMessageRequest request, EventContext context) throws Request.RequestException {
        if (license.getExpirationDate() == null && !policy.isMessageDisabled()) {
            request.setMessage(trialMessage);
        }
    }

    public void checkAllowed(ClassRequest request, EventContext context) throws Request.RequestException {
        if (!policy.isAllowed(request.getClazz())) {
            throw new Request.RequestException(request, strings[2]);
        }
    }

    public synchronized void checkCountLimit(IdRequest request, EventContext context) throws Request.RequestException {
        int requestId = request.getRequestId();
        Date expirationDate = license.getExpirationDate();
        if (policy.getIdLimit().isExceeded(requestId, expirationDate, lastCheckTime)) {
            throw new Request.RequestException(request, String.format(strings[4], license.getType(), policy.getIdLimit().getMaximum(expirationDate, lastCheckTime)));
        }
    }

    public void checkRequestClass(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException {
        if (!CollectionTools.list(policy.getServiceDescriptorClasses()).contains(request.getDescriptor().getClass())) {
            throw new Request.RequestException(request, String.format(strings[8], request.getDescriptor().getClass().getSimpleName()));
        }
    }

    public void checkFeatureEnabled(EmptyRequest request, EventContext context) throws Request.RequestException {
        if (!policy.isFeatureEnabled()) {
            throw new Request.RequestException(request, strings[10]);
        }
    }

    public void checkServiceEnabled(KeystoreLoadedEvent event, EventContext context) throws Request.RequestException {
        if (!policy.isServiceEnabled()) {
            throw new Request.RequestException(event, strings[6]);
        }
    }

    public void checkAvailable(EmailTransferProbeRequest request, EventContext context) throws Request.RequestException {
        if (!policy.isEmailTransferEnabled()) {
            throw new Request.RequestException(request, strings[2]);
        }
    }

    public synchronized void checkConnectionLimit(CountRequest request, EventContext context) throws Request.RequestException {
        int count = request.getCount();
        Date expirationDate = license.getExpirationDate();
        if (policy.getCountLimit().isExceeded(count, expirationDate, lastCheckTime)) {
            throw new AccountNotAllowedException(request, String.format(strings[25], license.getType(), policy.getCountLimit().getMaximum(expirationDate, lastCheckTime)));
        }
    }

    public void handle(NamedRequest request, EventContext context) throws Request.RequestException {
        if (request.isEnabled()) {
            if (policy.getUserLimit().isExceeded(userCount, license.getExpirationDate(), lastCheckTime)) {
                throw new AuthFailedException(request, strings[7]);
            }
        }
    }

    public void checkLicenseValid(IgnoredRequest request, EventContext context) throws Request.RequestException {
        if (!policy.isLicenseValid()) {
            throw new Request.RequestException(request, strings[3]);
        }
    }

    
    public synchronized void handle(CurrentTimeEvent event) {
        if (license.getExpirationDate() == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < lastCheckTime) {
            return;
        }
        lastCheckTime = currentTimeMillis;
        if (lastCheckTime % ONE_HOUR_MS == 0) {
            saveLastCheckTime();
        }
    }

    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        domain.attach(this, NamedRequest.class);
        domain.bind(UserConnectEvent.class, this);
        domain.bind(UserDisconnectEvent.class, this);
    }

    public synchronized void handle(UserConnectEvent event) {
        ++userCount;
    }

    public synchronized void handle(UserDisconnectEvent event) {
        --userCount;
    }

    public void refreshLicense() throws Exception {
        licenseUpdater.validate(license);
    }

    @Override
    public String toString() {
        return strings[21] + licenseFile + strings[12] + defaultLicense + strings[19] + licenseLoader + strings[18] + licenseUpdater + strings[14] + policiesByType + strings[13] + defaultPolicy + strings[23] + trialMessage + '\'' + strings[22] + lastCheckFile + strings[16] + license + strings[20] + policy + strings[17] + lastCheckTime + strings[15] + userCount + '}';
    }



    @Override
    protected void actualStart() throws Exception {
        loadLicense();
        installLicense();
        selectPolicy();
        lastCheckTime = readLastCheckTime();
        logStarted();
        attachHandlers();
    }

    @Override
    protected void actualStop() {
        detachHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }



    private void attachHandlers() {
        context.attach(this, ServerLicenseRequest.class);
        context.attach(this, LicenseMessageRequest.class);
        context.attach(this, ClassRequest.class);
        context.attach(this, IdRequest.class);
        context.attach(this, ServiceDescriptorRequest.class);
        context.attach(this, EmptyRequest.class);
        context.attach(this, KeystoreLoadedEvent.class);
        context.attach(this, EmailTransferProbeRequest.class);
        context.attach(this, CountRequest.class);
        context.attach(this, IgnoredRequest.class);
        context.bind(CurrentTimeEvent.class, this);
        context.bind(DomainCreatedEvent.class, this);
    }

    private void detachHandlers() {
        context.detach(this, ServerLicenseRequest.class);
        context.detach(this, LicenseMessageRequest.class);
        context.detach(this, ClassRequest.class);
        context.detach(this, IdRequest.class);
        context.detach(this, ServiceDescriptorRequest.class);
        context.detach(this, EmptyRequest.class);
        context.detach(this, KeystoreLoadedEvent.class);
        context.detach(this, EmailTransferProbeRequest.class);
        context.detach(this, CountRequest.class);
        context.detach(this, IgnoredRequest.class);
        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(DomainCreatedEvent.class, this);
    }

    private void loadLicense() {
        try {
            license = new ServerLicense(licenseFile.read());
        } catch (InvalidLicenseException | LicenseDataException ex) {
            logLicenseParseError();
            license = defaultLicense;
        } catch (IOException ex) {
            logIoError();
            license = defaultLicense;
        } catch (Exception ex) {
            logGeneralError();
            license = defaultLicense;
        }
    }

    private void installLicense() {
        try {
            licenseLoader.validate(license);
        } catch (Exception ex) {
            logGeneralError();
            license = defaultLicense;
        }
    }

    private void selectPolicy() throws Exception {
        ProtocolHandler candidate = policiesByType.get(license.getType());
        if (candidate != null) {
            policy = candidate;
        } else {
            logUnknownType();
            license = defaultLicense;
            policy = defaultPolicy;
        }
    }

    private long readLastCheckTime() {
        try {
            return lastCheckFile.read();
        } catch (Exception ex) {
            logLastCheckReadFailure(ex);
            return System.currentTimeMillis();
        }
    }

    private void saveLastCheckTime() {
        try {
            lastCheckFile.write(lastCheckTime);
        } catch (Exception ex) {
            logSaveFailure(ex);
        }
    }

    private void logConstructed() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[9]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[11]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[5]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[27]);
        }
    }

    private void logUnknownType() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[24] + license.getType());
        }
    }

    private void logLastCheckReadFailure(Exception ex) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[26], ex);
        }
    }

    private void logSaveFailure(Exception ex) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[30], ex);
        }
    }

    private void logLicenseParseError() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[28]);
        }
    }

    private void logIoError() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    private void logGeneralError() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[29]);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'C';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= _xor(i % 5);
        }
        return new String(chars).intern();
    }

    private static char _xor(int index) {
        switch (index) {
            case 0:
                return '~';
            case 1:
                return 'c';
            case 2:
                return '\33';
            case 3:
                return '8';
            default:
                return 'C';
        }
    }

    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };
}

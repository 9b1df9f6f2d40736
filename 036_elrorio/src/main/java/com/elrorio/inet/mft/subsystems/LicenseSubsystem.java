package com.elrorio.inet.mft.subsystems;

import com.elrorio.LicenseMismatchException;
import com.elrorio.LicenseRegistry;
import com.elrorio.Record;
import com.elrorio.VerificationException;
import com.elrorio.inet.ConnectionCheckEvent;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.ArchiveFeatureEvent;
import com.elrorio.inet.mft.ArchiveFeatureListener;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCountEvent;
import com.elrorio.inet.mft.DomainCountListener;
import com.elrorio.inet.mft.DomainLimitEvent;
import com.elrorio.inet.mft.DomainLimitException;
import com.elrorio.inet.mft.DomainLimitListener;
import com.elrorio.inet.mft.EventFeatureEvent;
import com.elrorio.inet.mft.LicenseAwareListener;
import com.elrorio.inet.mft.ObjectAccessEvent;
import com.elrorio.inet.mft.ObjectAccessListener;
import com.elrorio.inet.mft.ScheduleFeatureEvent;
import com.elrorio.inet.mft.ScheduleFeatureListener;
import com.elrorio.inet.mft.ScriptFeatureEvent;
import com.elrorio.inet.mft.ScriptFeatureListener;
import com.elrorio.inet.mft.ServerInfoEvent;
import com.elrorio.inet.mft.ServerInfoListener;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.inet.mft.ServiceAccessListener;
import com.elrorio.inet.mft.ServiceAccessRequest;
import com.elrorio.inet.mft.ServiceFeatureEvent;
import com.elrorio.inet.mft.ServiceFeatureListener;
import com.elrorio.inet.mft.UpgradeListener;
import com.elrorio.inet.mft.UpgradeMessageEvent;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.ReadableFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the server license and acts as the central point for checking the
 * feature set available in the current license.
 */
public class LicenseSubsystem extends AbstractService<EventBus>
        implements
        ServerInfoListener, UpgradeListener, ServiceAccessListener,
        DomainCountListener, ObjectAccessListener, ServiceFeatureListener,
        ArchiveFeatureListener, ScriptFeatureListener, ScheduleFeatureListener, DomainLimitListener, RequestHandler, LicenseAwareListener, CurrentTimeEvent.Handler, DomainCreatedEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000L;

    private final ReadableFile<Record> licenseFile;
    private final LicenseRegistry licenseStore;

    private final Map<String, ServiceProfile> primaryPolicies;
    private final Map<String, ServiceProfile> expiredPolicies;
    private final ServerLicense defaultLicense;
    private final ServiceProfile fallbackPolicy;
    private final String[] products;
    private final String upgradeMessage;
    private final DataFile<Long> persistedTime;

    private final Map<String, AtomicInteger> connectionCounts;
    private final Logger logger;

    private ServerLicense license;
    private ServiceProfile policy;
    private long lastCheckTime;

    public LicenseSubsystem(ReadableFile<Record> licenseFile,
                            LicenseRegistry licenseStore,
                            Map<String, ServiceProfile> primaryPolicy,
                            Map<String, ServiceProfile> expiredPolicy,
                            ServerLicense defaultLicense,
                            ServiceProfile fallbackPolicy,
                            String[] products,
                            String upgradeMessage,
                            DataFile<Long> store) {
        super();
        Preconditions.checkNotNull(licenseFile);
        this.licenseFile = licenseFile;
        Preconditions.checkNotNull(licenseStore);
        this.licenseStore = licenseStore;
        Preconditions.checkNotNull(primaryPolicy);
        this.primaryPolicies = primaryPolicy;
        Preconditions.checkNotNull(expiredPolicy);
        this.expiredPolicies = expiredPolicy;
        Preconditions.checkNotNull(defaultLicense);
        this.defaultLicense = defaultLicense;
        Preconditions.checkNotNull(fallbackPolicy);
        this.fallbackPolicy = fallbackPolicy;
        Preconditions.checkNotNull(products);
        this.products = products;
        this.upgradeMessage = upgradeMessage;
        Preconditions.checkNotNull(store);
        this.persistedTime = store;
        this.connectionCounts = new HashMap<String, AtomicInteger>();
        this.logger = Logger.getLogger(messages[0]);
    }

    public Record getLicense() {
        return license;
    }

//  ServerInfoListener
    @Override
    public void handle(ServerInfoEvent serverInfo,
                       EventBus bus) {
        checkExpiry();
        serverInfo.fill(license,
                policy.trialDays, policy.graceDays, policy.allowsArchive, policy.strictMode);
    }

//  UpgradeListener
    @Override
    public void handle(UpgradeMessageEvent upgradeEvent,
                       EventBus bus)
            throws EventException {
        checkExpiry();
        if (license.nonExpiring() && !policy.perpetual) {
            upgradeEvent.setMessage(upgradeMessage);
        }
    }

//  ServiceAccessListener
    @Override
    public void handle(ServiceAccessRequest accessRequest,
                       EventBus bus)
            throws EventException {
        checkExpiry();
        if (!policy.allowsService(accessRequest.getService())) {
            throw new EventException(accessRequest,
                    messages[8]);
        }
    }

    //  DomainCountListener
    @Override
    public synchronized void handle(DomainCountEvent domainCount,
                                    EventBus bus)
            throws EventException {
        checkExpiry();
        if (policy.maxDomains <= domainCount.getCount()) {
            throw new EventException(domainCount,
                    String.format(messages[4],
                            license.getType(),
                            policy.maxDomains));
        }
    }

//  ObjectAccessListener
    @Override
    public void handle(ObjectAccessEvent objectAccess,
                       EventBus bus)
            throws EventException {
        checkExpiry();
        if (!policy.allowsClass(objectAccess.getObject().getClass())) {
            throw new EventException(objectAccess,
                    String.format(messages[5],
                            objectAccess.getObject().getClass().getSimpleName()));
        }
    }

//  ServiceFeatureListener
    @Override
    public void handle(ServiceFeatureEvent serviceFeature,
                       EventBus bus)
            throws EventException {
        checkExpiry();
        if (!policy.allowsExport) {
            throw new EventException(serviceFeature,
                    messages[2]);
        }
    }

//  ArchiveFeatureListener
    @Override
    public void handle(ArchiveFeatureEvent archiveFeature,
                       EventBus bus)
            throws EventException {
        checkExpiry();
        if (!policy.allowsArchive) {
            throw new EventException(archiveFeature, messages[6]);
        }
    }

//  ScriptFeatureListener
    @Override
    public void handle(ScriptFeatureEvent scriptFeature,
                       EventBus bus)
            throws EventException {
        checkExpiry();
        if (!policy.allowsScripts) {
            throw new EventException(scriptFeature, messages[8]);
        }
    }

//  ScheduleFeatureListener
    @Override
    public void handle(ScheduleFeatureEvent scheduleFeature,
                       EventBus bus)
            throws EventException {
        checkExpiry();
        if (!policy.allowsSchedules) {
            throw new EventException(scheduleFeature, messages[7]);
        }
    }

//  DomainLimitListener
    @Override
    public synchronized void handle(DomainLimitEvent domainLimit,
                                    EventBus bus)
            throws EventException {
        checkExpiry();
        if (policy.maxUsers <= domainLimit.getCount()) {
            throw new DomainLimitException(domainLimit,
                    String.format(messages[9],
                            license.getType(),
                            policy.maxUsers));
        }
    }

//  RequestHandler
    @Override
    public synchronized void handle(ConnectionCheckEvent connection,
                                    EventBus bus)
            throws EventException {
        checkExpiry();
        if (!connection.isRemote()) {
            return;
        }
        String remoteAddress = connection.getRemoteAddress();
        if (connectionCounts.containsKey(remoteAddress)) {
            return;
        }
        if (policy.maxConnections <= connectionCounts.size()) {
            throw new ConnectionLimitException(connection,
                    String.format(messages[1],
                            license.getType(),
                            policy.maxConnections));
        }
    }

//  LicenseAwareListener
    @Override
    public void handle(EventFeatureEvent eventFeature,
                       EventBus bus)
            throws EventException {
        checkExpiry();
        if (!policy.allowsEvents) {
            throw new EventException(eventFeature,
                    messages[3]);
        }
    }

//  CurrentTimeEvent.Handler

    @Override
    public synchronized void handle(CurrentTimeEvent event) {
        if (license.getExpirationDate() == null) {
            return;
        }
        long now = Clock.now();
        if (now < lastCheckTime) {
            return;
        }
        lastCheckTime = now;
        if ((lastCheckTime % ONE_HOUR_MILLIS) == 0) {
            writeLastCheck();
        }
    }

//  DomainCreatedEvent.Handler

    @Override
    public void handle(DomainCreatedEvent event,
                       EventBus bus) {
        Domain domain = event.getDomain();
        domain.subscribe(this, ConnectionCheckEvent.class);
        domain.subscribe(UserConnectEvent.class, this);
        domain.subscribe(UserDisconnectEvent.class, this);
    }

//  UserConnectEvent.Handler

    @Override
    public synchronized void handle(UserConnectEvent event) {
        String remoteAddress = event.getConnection().getRemoteAddress();
        AtomicInteger current = connectionCounts.get(remoteAddress);
        if (current == null) {
            current = new AtomicInteger(0);
            connectionCounts.put(remoteAddress, current);
        }
        current.incrementAndGet();
    }

//  UserDisconnectEvent.Handler

    @Override
    public synchronized void handle(UserDisconnectEvent event) {
        String remoteAddress = event.getConnection().getRemoteAddress();
        AtomicInteger current = connectionCounts.get(remoteAddress);
        if (current == null) {
            return;
        }
        if (current.decrementAndGet() == 0) {
            connectionCounts.remove(remoteAddress);
        }
    }

//  service

    @Override
    protected void actualStart()
            throws Exception {
        loadLicense();
        selectPolicy(primaryPolicies);
        readLastCheck();
        clearConnections();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        clearConnections();
    }

    private void registerListeners() {
        config.subscribe(this, ServerInfoEvent.class);
        config.subscribe(this, UpgradeMessageEvent.class);
        config.subscribe(this, ServiceAccessRequest.class);
        config.subscribe(this, DomainCountEvent.class);
        config.subscribe(this, ObjectAccessEvent.class);
        config.subscribe(this, ServiceFeatureEvent.class);
        config.subscribe(this, ArchiveFeatureEvent.class);
        config.subscribe(this, ScriptFeatureEvent.class);
        config.subscribe(this, ScheduleFeatureEvent.class);
        config.subscribe(this, DomainLimitEvent.class);
        config.subscribe(this, EventFeatureEvent.class);
        config.subscribe(CurrentTimeEvent.class, this);
        config.subscribe(DomainCreatedEvent.class, this);
    }

    private void unregisterListeners() {
        config.unsubscribe(this, ServerInfoEvent.class);
        config.unsubscribe(this, UpgradeMessageEvent.class);
        config.unsubscribe(this, ServiceAccessRequest.class);
        config.unsubscribe(this, DomainCountEvent.class);
        config.unsubscribe(this, ObjectAccessEvent.class);
        config.unsubscribe(this, ServiceFeatureEvent.class);
        config.unsubscribe(this, ArchiveFeatureEvent.class);
        config.unsubscribe(this, ScriptFeatureEvent.class);
        config.unsubscribe(this, ScheduleFeatureEvent.class);
        config.unsubscribe(this, DomainLimitEvent.class);
        config.unsubscribe(this, EventFeatureEvent.class);
        config.unsubscribe(CurrentTimeEvent.class, this);
        config.unsubscribe(DomainCreatedEvent.class, this);
    }

    private void loadLicense() {
        try {
            license = ServerLicense.licenseFor(licenseFile.read());
            checkProduct();
            licenseStore.register(license);
        } catch (LicenseMismatchException e) {
            logLicenseInvalid();
            license = defaultLicense;
        } catch (VerificationException e) {
            logLicenseInvalid();
            license = defaultLicense;
        } catch (IOException e) {
            logLicenseMissing();
            license = defaultLicense;
        } catch (Exception e) {
            logLicenseError();
            license = defaultLicense;
        }
    }

    private void checkProduct()
            throws LicenseMismatchException {
        for (String product : products) {
            if (product.equals(license.getProduct())) {
                return;
            }
        }
        throw new LicenseMismatchException();
    }

    private synchronized void checkExpiry() {
        if (license.expired()) {
            selectPolicy(expiredPolicies);
        }
    }

    private void selectPolicy(Map<String, ServiceProfile> policies) {
        policy = policies.get(license.getType());
        if (policy == null) {
            logMissingPolicy();
            policy = fallbackPolicy;
        }
    }

    private long readLastCheck() {
        try {
            return persistedTime.read();
        } catch (Exception e) {
            logReadError(e);
            return Clock.now();
        }
    }

    private void writeLastCheck() {
        try {
            persistedTime.write(lastCheckTime);
        } catch (Exception e) {
            logWriteError(e);
        }
    }

    private void clearConnections() {
        connectionCounts.clear();
    }

    private void logMissingPolicy() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[12] + license.getType());
        }
    }

    private void logReadError(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[11], e);
        }
    }

    private void logWriteError(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[13], e);
        }
    }

    private void logLicenseInvalid() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[14]);
        }
    }

    private void logLicenseMissing() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[10]);
        }
    }

    private void logLicenseError() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[15]);
        }
    }

    private static final String[] messages;

    static {
        messages = new String[16];
        messages[0] = decode("");
        messages[1] = decode("");
        messages[2] = decode("");
        messages[3] = decode("");
        messages[4] = decode("");
        messages[5] = decode("");
        messages[6] = decode("");
        messages[7] = decode("");
        messages[8] = decode("");
        messages[9] = decode("");
        messages[10] = decode("");
        messages[11] = decode("");
        messages[12] = decode("");
        messages[13] = decode("");
        messages[14] = decode("");
        messages[15] = decode("");
    }

    // Reverses the XOR masking applied to the string table entries
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 25;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}

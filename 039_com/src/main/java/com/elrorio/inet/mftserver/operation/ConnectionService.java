package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ClientConnectionEvent;
import com.elrorio.inet.ClientConnectionException;
import com.elrorio.inet.ClientConnectionHandler;
import com.elrorio.inet.CountLimitFilter;
import com.elrorio.inet.CountLimitVisitor;
import com.elrorio.inet.FileFilter2;
import com.elrorio.inet.FileFilterVisitor;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.StringValueEvent;
import com.elrorio.inet.mft.StringValueEventVisitor;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.vfs.AccountEvent;
import com.elrorio.inet.vfs.AccountHandler;
import com.elrorio.inet.vfs.AccountOperationException;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.TargetEvent;
import com.elrorio.inet.vfs.TargetHandler;
import com.elrorio.inet.vfs.TargetOperationException;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Marker2;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionService extends AbstractService<ConnectionServiceContext> implements CurrentTimeEvent.Handler, UserConnectEvent.Handler,
        UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler, FileDownloadEvent.Handler, FileUploadEvent.Handler,
        ClientConnectionHandler, StringValueEventVisitor, CountLimitVisitor, FileFilterVisitor, AccountHandler, TargetHandler,
        ResetListener, LockoutListener, LockoutNotifier {

    private static final String[] messageTemplates;

    private volatile ConnectionServiceConfiguration configuration;
    private ConnectionRegistry connectionRegistry;

    private volatile TransferQuota downloadQuota;
    private volatile TransferQuota uploadQuota;
    private volatile TransferQuota transferQuota;

    private final BandwidthThrottle transferRateLimiter;
    private final LoginAttemptTracker accountDisablingLimiter;
    private final LockoutTracker ipBlockingLimiter;
    private final NotifyingLockoutTracker ipFlaggingLimiter;

    private final Map<String, AttemptCounter> clientAuthStates;

    private static String lookupKey;

    static {
        messageTemplates = decodeStrings();
    }

    public ConnectionService(ConnectionServiceConfiguration configuration) {
        Object o;
        Object key = o = getLookupKey();
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        downloadQuota = updateQuota(null, configuration.getMaxDownloads());
        uploadQuota = updateQuota(null, configuration.getMaxUploads());
        transferQuota = updateQuota(null, configuration.getMaxTransfers());
        transferRateLimiter = new BandwidthThrottle(this.configuration.getMaxTransferRateBytesPerSecond());
        accountDisablingLimiter = new LoginAttemptTracker(this.configuration.getAccountDisablingAuthenticationAttemptLimit());
        ipBlockingLimiter = new LockoutTracker(this.configuration.getIpBlockingAuthenticationAttemptLimit());
        ipFlaggingLimiter = new NotifyingLockoutTracker(this.configuration.getIpFlaggingAuthenticationAttemptLimit());
        clientAuthStates = new HashMap<>();
        if (Parameters.getLookupKey() != null) {
            setLookupKey("");
        }
    }

    public ConnectionServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ConnectionServiceConfiguration c) {
        Parameters.assertNotNull(c);
        configuration = c;
        downloadQuota = updateQuota(downloadQuota, c.getMaxDownloads());
        uploadQuota = updateQuota(uploadQuota, c.getMaxUploads());
        transferQuota = updateQuota(transferQuota, c.getMaxTransfers());
        transferRateLimiter.setTotalBandwidth(configuration.getMaxTransferRateBytesPerSecond());
        accountDisablingLimiter.setLimit(configuration.getAccountDisablingAuthenticationAttemptLimit());
        ipBlockingLimiter.setLimit(configuration.getIpBlockingAuthenticationAttemptLimit());
        ipFlaggingLimiter.setLimit(configuration.getIpFlaggingAuthenticationAttemptLimit());
        if (configuration.getClosingConnectionAuthenticationAttemptLimit() == null) {
            clientAuthStates.clear();
        }
    }

    public TransferQuota getDownloadQuota() {
        return downloadQuota;
    }

    public TransferQuota getUploadQuota() {
        return uploadQuota;
    }

    public TransferQuota getTransferQuota() {
        return transferQuota;
    }

    public void closeSessions(CloseSessionSelector s, String str, int i, String str2, int i2, String src2) {
        UnaryPredicate<ActiveConnection> predicate = createSessionPredicate(s, str, i, str2, i2, src2);
        if (predicate != null) {
            connectionRegistry.closeMatching(predicate);
        }
    }

    public void disconnectUser(String str) {
        UsernamePredicate o = new UsernamePredicate(str);
        connectionRegistry.closeMatching(o);
    }

    public List<ConnectionStatistics> getConnectionStatistics() {
        return connectionRegistry.getStatistics();
    }

    @Override
    public void handle(CurrentTimeEvent event, EventContext dispatchContext) {
        tickQuota(downloadQuota);
        tickQuota(uploadQuota);
        tickQuota(transferQuota);
        accountDisablingLimiter.cleanup();
        ipBlockingLimiter.purgeExpired();
        ipFlaggingLimiter.purgeExpired();
    }

    @Override
    public void handle(UserConnectEvent event, EventContext dispatchContext) {
        String clientIP = event.getClientIP();
        int ipCount = connectionRegistry.countMatching(new RemoteAddressPredicate(clientIP));

        ConnectionLimit limit = configuration.getIpBlockingConnectionLimit();
        if (limit != null && ipCount >= limit.maxConnections) {
            closeSessions(CloseSessionSelector.ALL_CLIENT_IP_SESSIONS, null, 0, clientIP, 0, null);
            String message = String.format(messageTemplates[11],
                    new SimpleDateFormat(messageTemplates[8]).format(new Date(Clock.fromNow(limit.resetPeriodMillis))));
            ((ConnectionServiceContext) ServiceRegistry).listener.blockIp(clientIP, Time.millis(limit.resetPeriodMillis), message);
            event.connection().close();
            return;
        }

        limit = configuration.getIpFlaggingConnectionLimit();
        if (limit != null && ipCount >= limit.maxConnections) {
            closeSessions(CloseSessionSelector.ALL_CLIENT_IP_SESSIONS, null, 0, clientIP, 0, null);
            ((ConnectionServiceContext) ServiceRegistry).listener.flagIp(clientIP, event.getClientPort(), event.getServerIP(), event.getServerPort(), Time.millis(limit.resetPeriodMillis));
            event.connection().close();
            return;
        }

        connectionRegistry.register(event.connection(), event.getConnectionType(), event.getUsername(), event.getPath());
        clientAuthStates.put(formatClientKey(clientIP, event.getClientPort()), new AttemptCounter());
    }

    @Override
    public void handle(UserDisconnectEvent event, EventContext dispatchContext) {
        connectionRegistry.removeConnection(event.connection());
        clientAuthStates.remove(formatClientKey(event.getClientIP(), event.getClientPort()));
    }

    @Override
    public void handle(UserLoginEvent event, EventContext dispatchContext) {
        Object marker;
        Object key = marker = getLookupKey();
        connectionRegistry.setStatus(event.getServerIP(), event.getServerPort(), event.getClientIP(),
                event.getClientPort(), event.getUsername());
        if (event.isSuccess()) {
            accountDisablingLimiter.reset(event.getUsername());
            ipBlockingLimiter.clearAttempts(event.getClientIP());
            ipFlaggingLimiter.clearAttempts(event.getClientIP());
            if (marker != null) return;
        }
        if (event.isInvalidCredentialsProvided()) {
            accountDisablingLimiter.recordAttempt(event.getUsername(), this);
            ipBlockingLimiter.recordFailure(event.getClientIP(), this);
            ipFlaggingLimiter.recordFailure(event.getClientIP(), event.getClientPort(), event.getServerIP(), event.getServerPort(), this);

            AttemptCounter clientState = clientAuthStates.get(formatClientKey(event.getClientIP(), event.getClientPort()));
            // counters are dropped when the closing limit is disabled, so one may be missing
            if (clientState != null) {
                clientState = clientState.recordAttempt();
                Integer closeLimit = configuration.getClosingConnectionAuthenticationAttemptLimit();
                if (closeLimit != null && clientState.hasReachedAttempts(closeLimit)) {
                    closeSessions(CloseSessionSelector.CURRENT_SESSION, event.getServerIP(), event.getServerPort(),
                            event.getClientIP(), event.getClientPort(), event.getUsername());
                }
            }
        }
    }

    @Override
    public void handle(UserLogoutEvent event, EventContext dispatchContext) {
        connectionRegistry.clearStatus(event.getServerIP(), event.getServerPort(), event.getClientIP(), event.getClientPort());
    }

    @Override
    public void handle(FileDownloadEvent event, EventContext dispatchContext) {
        checkDownloadQuota(event, downloadQuota);
        checkDownloadQuota(event, transferQuota);
    }

    @Override
    public void handle(FileUploadEvent event, EventContext dispatchContext) {
        checkUploadQuota(event, uploadQuota);
        checkUploadQuota(event, transferQuota);
    }

    @Override
    public void handle(ClientConnectionEvent event, EventContext dispatchContext) throws EventException {
        if (!event.checkLimits) return;

        if (configuration.getMaxConcurrentConnections() != null &&
                configuration.getMaxConcurrentConnections() <= connectionRegistry.size()) {
            throw new ClientConnectionException(event, messageTemplates[7]);
        }

        if (configuration.getMaxIpConnections() != null &&
                configuration.getMaxIpConnections() <= connectionRegistry.countMatching(new RemoteAddressPredicate(event.clientIp))) {
            throw new ClientConnectionException(event, messageTemplates[12]);
        }
    }

    @Override
    public void visit(StringValueEvent event, EventContext dispatchContext) throws EventException {
        if (configuration.getMaxUserConnections() == null) return;
        if (configuration.getMaxUserConnections() <= connectionRegistry.countMatching(new UsernamePredicate(event.value))) {
            throw new ClientConnectionException(event, messageTemplates[10]);
        }
    }

    @Override
    public void applyLimits(CountLimitFilter countLimitFilter, EventContext dispatchContext) throws EventException {
        countLimitFilter.maxCount = configuration.getMaxSessionDownloads();
        countLimitFilter.minCount = configuration.getMaxSessionUploads();
        countLimitFilter.maxBytes = configuration.getMaxFileDownloadSize();
        countLimitFilter.minBytes = configuration.getMaxFileUploadSize();
    }

    @Override
    public void handle(FileFilter2 fileFilter, EventContext dispatchContext) throws EventException {
        TransferQuota download = downloadQuota;
        if (download != null) {
            fileFilter.createdBefore = download.remained();
        }
        TransferQuota upload = uploadQuota;
        if (upload != null) {
            fileFilter.midSize = upload.remained();
        }
        TransferQuota transfer = transferQuota;
        if (transfer != null) {
            fileFilter.createdBefore = transfer.remained();
            fileFilter.midSize = transfer.remained();
        }
    }

    @Override
    public void handle(AccountEvent accountEvent, EventContext dispatchContext) throws EventException {
        checkVfsDownloadQuota(accountEvent, downloadQuota);
        checkVfsDownloadQuota(accountEvent, transferQuota);
    }

    @Override
    public void handle(TargetEvent targetEvent, EventContext dispatchContext) throws EventException {
        checkVfsUploadQuota(targetEvent, uploadQuota);
        checkVfsUploadQuota(targetEvent, transferQuota);
    }

    @Override
    public void onReset(String str, Time time) {
        ((ConnectionServiceContext) ServiceRegistry).listener.disableAccount(str, time);
        closeSessions(CloseSessionSelector.ALL_USER_SESSIONS, null, 0, null, 0, str);
    }

    @Override
    public void onLockout(String str, Time time) {
        String message = String.format(messageTemplates[1], time != null
                ? String.format(messageTemplates[2], new SimpleDateFormat(messageTemplates[3]).format(new Date(Clock.fromNow(time.toMillis()))))
                : "");
        ((ConnectionServiceContext) ServiceRegistry).listener.blockIp(str, time, message);
        closeSessions(CloseSessionSelector.ALL_CLIENT_IP_SESSIONS, null, 0, str, 0, null);
    }

    @Override
    public void onIpFlagged(String str, int i, String str2, int i2, Time time) {
        ((ConnectionServiceContext) ServiceRegistry).listener.flagIp(str, i, str2, i2, time);
    }

    public OutputStream wrapOutputStream(OutputStream stream, String str, Long l) {
        return transferRateLimiter.wrapOutputStream(stream, str, l);
    }

    public void initOutputStream(OutputStream stream, String str) {
        transferRateLimiter.releaseOutputStream(stream, str);
    }

    public InputStream wrapInputStream(InputStream stream, String path, Long l) {
        return transferRateLimiter.wrapInputStream(stream, path, l);
    }

    public void initInputStream(InputStream inputStream, String path) {
        transferRateLimiter.releaseInputStream(inputStream, path);
    }

    @Override
    protected void actualStart() throws Exception {
        connectionRegistry = new ConnectionRegistry(((ConnectionServiceContext) ServiceRegistry).context.getName());
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
    }

    private void attachListeners() {
        ((ConnectionServiceContext) ServiceRegistry).context.attach((EventHandler<CurrentTimeEvent>) this, CurrentTimeEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((EventHandler<UserConnectEvent>) this, UserConnectEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((EventHandler<UserDisconnectEvent>) this, UserDisconnectEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((EventHandler<UserLoginEvent>) this, UserLoginEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((EventHandler<UserLogoutEvent>) this, UserLogoutEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((EventHandler<FileDownloadEvent>) this, FileDownloadEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((EventHandler<FileUploadEvent>) this, FileUploadEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((Marker2<ClientConnectionEvent>) this, ClientConnectionEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((Marker2<StringValueEvent>) this, StringValueEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((Marker2<CountLimitFilter>) this, CountLimitFilter.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((Marker2<FileFilter2>) this, FileFilter2.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((Marker2<AccountEvent>) this, AccountEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.attach((Marker2<TargetEvent>) this, TargetEvent.class);
    }

    private void detachListeners() {
        ((ConnectionServiceContext) ServiceRegistry).context.detach((EventHandler<CurrentTimeEvent>) this, CurrentTimeEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((EventHandler<UserConnectEvent>) this, UserConnectEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((EventHandler<UserDisconnectEvent>) this, UserDisconnectEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((EventHandler<UserLoginEvent>) this, UserLoginEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((EventHandler<UserLogoutEvent>) this, UserLogoutEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((EventHandler<FileDownloadEvent>) this, FileDownloadEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((EventHandler<FileUploadEvent>) this, FileUploadEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((Marker2<ClientConnectionEvent>) this, ClientConnectionEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((Marker2<StringValueEvent>) this, StringValueEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((Marker2<CountLimitFilter>) this, CountLimitFilter.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((Marker2<FileFilter2>) this, FileFilter2.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((Marker2<AccountEvent>) this, AccountEvent.class);
        ((ConnectionServiceContext) ServiceRegistry).context.detach((Marker2<TargetEvent>) this, TargetEvent.class);
    }

    private TransferQuota updateQuota(TransferQuota quota, Quota quotaValue) {
        if (quotaValue == null) {
            return null;
        }
        if (quota != null && quota.getValue() == quotaValue.getBytes()) {
            return quota;
        }
        return new TransferQuota(quotaValue);
    }

    private void tickQuota(TransferQuota quota) {
        if (quota != null) {
            quota.onTimer();
        }
    }

    private void checkDownloadQuota(FileDownloadEvent event, TransferQuota quota) {
        if (quota != null) {
            quota.onBytesTransferred(event.getBytes());
            if (quota.isExceeded()) {
                ((ConnectionServiceContext) ServiceRegistry).context.post(new FileDownloadQuotaExceededEvent(
                        ((ConnectionServiceContext) ServiceRegistry).context.getName(), quota.getValue(), messageTemplates[4], event.account()));
            }
        }
    }

    private void checkUploadQuota(FileUploadEvent event, TransferQuota quota) {
        if (quota != null) {
            quota.onBytesTransferred(event.getBytes());
            if (quota.isExceeded()) {
                ((ConnectionServiceContext) ServiceRegistry).context.post(new FileUploadQuotaExceededEvent(
                        ((ConnectionServiceContext) ServiceRegistry).context.getName(), quota.getValue(), messageTemplates[6], event.account()));
            }
        }
    }

    private void checkVfsDownloadQuota(AccountEvent accountEvent, TransferQuota quota) throws AccountOperationException {
        if (quota != null && quota.isExceeded()) {
            throw new AccountOperationException(accountEvent, messageTemplates[9]);
        }
    }

    private void checkVfsUploadQuota(TargetEvent targetEvent, TransferQuota quota) throws TargetOperationException {
        if (quota != null && quota.isExceeded()) {
            throw new TargetOperationException(targetEvent, messageTemplates[5]);
        }
    }

    private String formatClientKey(String clientIp, int clientPort) {
        return String.format(messageTemplates[0], clientIp, clientPort);
    }

    private UnaryPredicate<ActiveConnection> createSessionPredicate(CloseSessionSelector selector, String destAddr, int destPort, String origAddr, int origPort, String username) {
        switch (CloseSessionSelectorMap.ordinals[selector.ordinal()]) {
            case 1:
                return new EndpointMatcher(destAddr, destPort, origAddr, origPort);
            case 2:
                if (username != null) {
                    return new UsernamePredicate(username);
                }
                return null;
            case 3:
                return new RemoteAddressPredicate(origAddr);
            case 4:
                return new LocalAddressPortPredicate(destAddr, destPort);
            default:
                return null;
        }
    }

    public static void setLookupKey(String key) {
        lookupKey = key;
    }

    public static String getLookupKey() {
        return lookupKey;
    }

    // Builds the string table from two encoded blobs of length-prefixed segments.
    private static String[] decodeStrings() {
        String[] parts = new String[13];
        int count = 0;
        String rawText = "";
        int length = rawText.length();
        char segmentLength = '\u0005';
        setLookupKey("");
        int mask = 127;
        boolean secondBlob = false;
        int textIdx = -1;

        while (true) {
            textIdx++;
            String seg = rawText.substring(textIdx, textIdx + segmentLength);
            parts[count++] = decodeSegment(seg, mask);
            textIdx += segmentLength;
            if (textIdx < length) {
                segmentLength = rawText.charAt(textIdx);
                continue;
            }
            if (secondBlob) {
                return parts;
            }
            rawText = "";
            length = rawText.length();
            segmentLength = 'O';
            textIdx = -1;
            mask = 38;
            secondBlob = true;
        }
    }

    private static String decodeSegment(String seg, int mask) {
        char[] decoded = seg.toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 14;
                    break;
                case 4:
                    key = 102;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 72;
                    break;
            }
            decoded[pos] = (char) (decoded[pos] ^ (mask ^ key));
            pos++;
        } while (pos < decoded.length);
        return new String(decoded).intern();
    }
}

package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.inet.ConnectionAcceptEvent;
import com.elrorio.inet.ConnectionAcceptHandler;
import com.elrorio.inet.ProtocolException2;
import com.elrorio.inet.QuotaRemainderEvent;
import com.elrorio.inet.QuotaRemainderHandler;
import com.elrorio.inet.SessionLimitsEvent;
import com.elrorio.inet.SessionLimitsHandler;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.ServerStatus;
import com.elrorio.inet.mft.UserLimitException;
import com.elrorio.inet.mft.UserSessionRequest;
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
import com.elrorio.inet.vfs.AccountEventHandler;
import com.elrorio.inet.vfs.AccountTargetEvent;
import com.elrorio.inet.vfs.AccountTargetEventHandler;
import com.elrorio.inet.vfs.DownloadDeniedException;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.UploadDeniedException;
import com.elrorio.util.Clock2;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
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
import com.elrorio.util.keystore.SigningIdentity;

public class ConnectionService extends AbstractService<DataUnit> implements
		CurrentTimeEvent.Handler, UserConnectEvent.Handler,
		UserDisconnectEvent.Handler, UserLoginEvent.Handler,
		UserLogoutEvent.Handler, FileDownloadEvent.Handler,
		FileUploadEvent.Handler, ConnectionAcceptHandler,
		ServerStatus, SessionLimitsHandler, QuotaRemainderHandler,
		AccountEventHandler, AccountTargetEventHandler, LockoutListener, SigningIdentity, AltName {
	
	private static final String[] messages = new String[14];

	private volatile ConnectionServiceConfiguration configuration;
	private ConnectionRegistry sessions;
	private volatile TransferQuota downloadQuota;
	private volatile TransferQuota uploadQuota;
	private volatile TransferQuota transferQuota;
	private final ConnectionBandwidthThrottle rateLimiter;
	private final ConnectionAttemptLimiter accountAttempts;
	private final IpBlockingAttemptLimiter ipBlockingAttempts;
	private final IpFlaggingAttemptLimiter ipFlaggingAttempts;
	private final Map<String, AttemptCounter> connectionStates;

	public ConnectionService(ConnectionServiceConfiguration configuration) {
		Parameters.assertNotNull(configuration);

		this.configuration = configuration;

		downloadQuota = createQuota(null, configuration.getMaxDownloads());
		uploadQuota = createQuota(null, configuration.getMaxUploads());
		transferQuota = createQuota(null, configuration.getMaxTransfers());
		rateLimiter = new ConnectionBandwidthThrottle(this.configuration.getMaxTransferRateBytesPerSecond());
		accountAttempts = new ConnectionAttemptLimiter(this.configuration.getAccountDisablingAuthenticationAttemptLimit());
		ipBlockingAttempts = new IpBlockingAttemptLimiter(this.configuration.getIpBlockingAuthenticationAttemptLimit());
		ipFlaggingAttempts = new IpFlaggingAttemptLimiter(this.configuration.getIpFlaggingAuthenticationAttemptLimit());
		connectionStates = new HashMap<String, AttemptCounter>();
	}

	public ConnectionServiceConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ConnectionServiceConfiguration configuration) {
		Parameters.assertNotNull(configuration);

		this.configuration = configuration;
		downloadQuota = createQuota(downloadQuota, configuration.getMaxDownloads());
		uploadQuota = createQuota(uploadQuota, configuration.getMaxUploads());
		transferQuota = createQuota(transferQuota, configuration.getMaxTransfers());

		rateLimiter.setLimit(this.configuration.getMaxTransferRateBytesPerSecond());
		accountAttempts.setLimit(this.configuration.getAccountDisablingAuthenticationAttemptLimit());
		ipBlockingAttempts.setLimit(this.configuration.getIpBlockingAuthenticationAttemptLimit());
		ipFlaggingAttempts.setLimit(this.configuration.getIpFlaggingAuthenticationAttemptLimit());
		if (this.configuration.getClosingConnectionAuthenticationAttemptLimit() == null) {
			connectionStates.clear();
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

	public void closeSessions(CloseSessionSelector selector, String serverIP, int serverPort, String clientIP, int clientPort, String username) {
		UnaryPredicate predicate = selectPredicate(selector, serverIP, serverPort, clientIP, clientPort, username);
		if (predicate != null) {
			sessions.closeMatching(predicate);
		}
	}

	public void closeAllSessions() {
		sessions.closeMatching(new UnaryPredicate.True());
	}

	public void blockAccount(String accountId) {
		UsernamePredicate accountPredicate = new UsernamePredicate(accountId);
		sessions.closeMatching(accountPredicate);
	}

	public List<ConnectionStatistics> getConnectionStatistics() {
		return sessions.getStatistics();
	}

	public void unblockAccount(String accountId) {
		UsernamePredicate accountPredicate = new UsernamePredicate(accountId);
		sessions.logoutMatching(accountPredicate);
	}

	public void unblockIp(String ip) {
		IpAddressPredicate ipPredicate = new IpAddressPredicate(ip);
		sessions.logoutMatching(ipPredicate);
	}

	@Override
	public void handle(CurrentTimeEvent event, EventContext context) {
		updateQuota(downloadQuota);
		updateQuota(uploadQuota);
		updateQuota(transferQuota);
		accountAttempts.purge();
		ipBlockingAttempts.purge();
		ipFlaggingAttempts.purge();
	}

	@Override
	public void handle(UserConnectEvent event, EventContext context) {
		String clientIP = event.getClientIP();
		int connectionCount = sessions.countMatching(new ClientIpPredicate(clientIP));

		ConnectionLimit ipBlockingConnectionLimit = configuration.getIpBlockingConnectionLimit();
		if (ipBlockingConnectionLimit != null && connectionCount >= ipBlockingConnectionLimit.maxConnections) {
			closeSessions(CloseSessionSelector.ALL_CLIENT_IP_SESSIONS, null, 0, clientIP, 0, null);
			String message = String.format(messages[6],
					new SimpleDateFormat(messages[1])
							.format(new Date(Clock2
									.addToNow(ipBlockingConnectionLimit.resetPeriodMillis))));
			data.accessManager.blockIp(clientIP, Time.millis(ipBlockingConnectionLimit.resetPeriodMillis),
					message);
			event.connection().close();
		} else {
			ConnectionLimit ipFlaggingConnectionLimit = configuration.getIpFlaggingConnectionLimit();
			if (ipFlaggingConnectionLimit != null && connectionCount >= ipFlaggingConnectionLimit.maxConnections) {
				closeSessions(CloseSessionSelector.ALL_CLIENT_IP_SESSIONS, null, 0, clientIP, 0, null);
				data.accessManager.flagIp(clientIP, event.getClientPort(), event.getServerIP(), event.getServerPort(), Time.millis(ipFlaggingConnectionLimit.resetPeriodMillis));
				event.connection().close();
			} else {
				sessions.register(event.connection(), event.getConnectionType(), event.getUsername(), event.getPath(), event.getAttribute(messages[12]));
				connectionStates.put(clientKey(clientIP, event.getClientPort()),
						new AttemptCounter());
			}
		}
	}

	@Override
	public void handle(UserDisconnectEvent event, EventContext context) {
		sessions.unregister(event.connection());
		connectionStates.remove(clientKey(event.getClientIP(), event.getClientPort()));
	}

	@Override
	public void handle(UserLoginEvent event, EventContext context) {
		sessions.setClientInfo(event.getServerIP(), event.getServerPort(),
				event.getClientIP(), event.getClientPort(), event.getUsername());
		if (event.isSuccess()) {
			accountAttempts.reset(event.getUsername());
			ipBlockingAttempts.reset(event.getClientIP());
			ipFlaggingAttempts.reset(event.getClientIP());
			return;
		}
		if (event.isInvalidCredentialsProvided()) {
			accountAttempts.reportLockout(event.getUsername(), this);
			ipBlockingAttempts.reportLockout(event.getClientIP(), this);
			ipFlaggingAttempts.reportLockout(event.getClientIP(), event.getClientPort(), event.getServerIP(), event.getServerPort(), this);
			AttemptCounter counter = connectionStates.get(clientKey(event.getClientIP(), event.getClientPort())).increment();
			Integer closingConnectionAuthenticationAttemptLimit = configuration.getClosingConnectionAuthenticationAttemptLimit();
			if (closingConnectionAuthenticationAttemptLimit != null && counter.isCountReached(closingConnectionAuthenticationAttemptLimit)) {
				closeSessions(CloseSessionSelector.CURRENT_SESSION, event.getServerIP(),
						event.getServerPort(), event.getClientIP(),
						event.getClientPort(), event.getUsername());
			}
		}
	}

	@Override
	public void handle(UserLogoutEvent event, EventContext context) {
		sessions.clearClientInfo(event.getServerIP(), event.getServerPort(), event.getClientIP(), event.getClientPort());
	}

	@Override
	public void handle(FileDownloadEvent event, EventContext context) {
		recordDownload(event, downloadQuota);
		recordDownload(event, transferQuota);
	}

	@Override
	public void handle(FileUploadEvent event, EventContext context) {
		recordUpload(event, uploadQuota);
		recordUpload(event, transferQuota);
	}

	@Override
	public void handle(ConnectionAcceptEvent event, EventContext context) throws EventException {
		if (event.checkLimits) {
			if (configuration.getMaxConcurrentConnections() == null || configuration.getMaxConcurrentConnections() > sessions.size()) {
				if (configuration.getMaxIpConnections() == null || configuration.getMaxIpConnections() > sessions.countMatching(new ClientIpPredicate(event.clientIP))) {
					return;
				} else {
					throw new ProtocolException2(event, messages[5]);
				}
			} else {
				throw new ProtocolException2(event, messages[4]);
			}
		}
	}

	@Override
	public void handle(UserSessionRequest event, EventContext context) throws EventException {
		if (configuration.getMaxUserConnections() == null || configuration.getMaxUserConnections() > sessions.countMatching(new UsernamePredicate(event.username))) {
			return;
		} else {
			throw new UserLimitException(event, messages[0]);
		}
	}

	@Override
	public void handle(SessionLimitsEvent event, EventContext context) throws EventException {
		event.maxSessionDownloads = configuration.getMaxSessionDownloads();
		event.maxSessionUploads = configuration.getMaxSessionUploads();
		event.maxFileDownloadSize = configuration.getMaxFileDownloadSize();
		event.maxFileUploadSize = configuration.getMaxFileUploadSize();
	}

	@Override
	public void handle(QuotaRemainderEvent event, EventContext context) throws EventException {
		TransferQuota download = downloadQuota;
		if (download != null) {
			event.remainingDownloads = download.remained();
		}
		TransferQuota upload = uploadQuota;
		if (upload != null) {
			event.remainingUploads = upload.remained();
		}
		TransferQuota transfer = transferQuota;
		if (transfer != null) {
			event.remainingDownloads = transfer.remained();
			event.remainingUploads = transfer.remained();
		}
	}

	@Override
	public void handle(AccountEvent accountEvent, EventContext context) throws EventException {
		enforceDownloadQuota(accountEvent, downloadQuota);
		enforceDownloadQuota(accountEvent, transferQuota);
	}

	@Override
	public void handle(AccountTargetEvent accountTargetEvent, EventContext context) throws EventException {
		enforceUploadQuota(accountTargetEvent, uploadQuota);
		enforceUploadQuota(accountTargetEvent, transferQuota);
	}

	@Override
	public void onAccountDisabled(String username, Time duration) {
		data.accessManager.disableAccount(username, duration);
		closeSessions(CloseSessionSelector.ALL_USER_SESSIONS, null, 0, null, 0, username);
	}

	@Override
	public void onIpBlocked(String clientIP, Time duration) {
		String defaultMessage = duration == null ? "" : String.format(
				messages[8],
				(new SimpleDateFormat(messages[10]))
						.format(new Date(Clock2.addToNow(duration.toMillis()))));
		String message = String.format(messages[13], defaultMessage);
		data.accessManager.blockIp(clientIP, duration, message);
		closeSessions(CloseSessionSelector.ALL_CLIENT_IP_SESSIONS, null, 0, clientIP, 0, null);
	}

	@Override
	public void onIpFlagged(String clientIP, int clientPort, String serverIP, int serverPort, Time duration) {
		data.accessManager.flagIp(clientIP, clientPort, serverIP, serverPort, duration);
	}

	public OutputStream wrapOutputStream(OutputStream output, String accountId,
			Long speedLimit) {
		return rateLimiter.openOutput(output, accountId, speedLimit);
	}

	public void throttleOutput(OutputStream output, String accountId) {
		rateLimiter.closeOutput(output, accountId);
	}

	public InputStream wrapInputStream(InputStream input, String accountId,
			Long speedLimit) {
		return rateLimiter.openInput(input, accountId, speedLimit);
	}

	public void throttleInput(InputStream input, String accountId) {
		rateLimiter.closeInput(input, accountId);
	}

	@Override
	protected void actualStart() throws Exception {
		sessions = new ConnectionRegistry(data.eventBus.getName());
		attachListeners();
	}

	@Override
	protected void actualStop() {
		detachListeners();
	}

	private void attachListeners() {
		data.eventBus.attach((EventHandler) this, CurrentTimeEvent.class);
		data.eventBus.attach((EventHandler) this, UserConnectEvent.class);
		data.eventBus.attach((EventHandler) this, UserDisconnectEvent.class);
		data.eventBus.attach((EventHandler) this, UserLoginEvent.class);
		data.eventBus.attach((EventHandler) this, UserLogoutEvent.class);
		data.eventBus.attach((EventHandler) this, FileDownloadEvent.class);
		data.eventBus.attach((EventHandler) this, FileUploadEvent.class);
		data.eventBus.attach((EventSubscriber) this, ConnectionAcceptEvent.class);
		data.eventBus.attach((EventSubscriber) this, UserSessionRequest.class);
		data.eventBus.attach((EventSubscriber) this, SessionLimitsEvent.class);
		data.eventBus.attach((EventSubscriber) this, QuotaRemainderEvent.class);
		data.eventBus.attach((EventSubscriber) this, AccountEvent.class);
		data.eventBus.attach((EventSubscriber) this, AccountTargetEvent.class);
	}

	private void detachListeners() {
		data.eventBus.detach((EventHandler) this, CurrentTimeEvent.class);
		data.eventBus.detach((EventHandler) this, UserConnectEvent.class);
		data.eventBus.detach((EventHandler) this, UserDisconnectEvent.class);
		data.eventBus.detach((EventHandler) this, UserLoginEvent.class);
		data.eventBus.detach((EventHandler) this, UserLogoutEvent.class);
		data.eventBus.detach((EventHandler) this, FileDownloadEvent.class);
		data.eventBus.detach((EventHandler) this, FileUploadEvent.class);
		data.eventBus.detach((EventSubscriber) this, ConnectionAcceptEvent.class);
		data.eventBus.detach((EventSubscriber) this, UserSessionRequest.class);
		data.eventBus.detach((EventSubscriber) this, SessionLimitsEvent.class);
		data.eventBus.detach((EventSubscriber) this, QuotaRemainderEvent.class);
		data.eventBus.detach((EventSubscriber) this, AccountEvent.class);
		data.eventBus.detach((EventSubscriber) this, AccountTargetEvent.class);
	}

	private TransferQuota createQuota(TransferQuota quota, Quota settings) {
		TransferQuota res;
		if (settings == null) {
			res = null;
		} else {
			if (quota == null || quota.getValue() != settings.getBytes()) {
				res = new TransferQuota(settings);
			} else {
				res = quota;
			}
		}
		return res;
	}

	private void updateQuota(TransferQuota quota) {
		if (quota != null) {
			quota.onTimer();
		}
	}

	private void recordDownload(FileDownloadEvent event, TransferQuota quota) {
		if (quota != null) {
			quota.onBytesTransferred(event.getBytes());

			if (quota.isExceeded()) {
				data.eventBus
						.post(new FileDownloadQuotaExceededEvent(data.eventBus.getName(), quota.getValue(), messages[11], event.account()));
			}
		}
	}

	private void recordUpload(FileUploadEvent event, TransferQuota quota) {
		if (quota != null) {
			quota.onBytesTransferred(event.getBytes());

			if (quota.isExceeded()) {
				data.eventBus
						.post(new FileUploadQuotaExceededEvent(data.eventBus.getName(), quota.getValue(), messages[9], event.account()));
			}
		}
	}

	private void enforceDownloadQuota(AccountEvent accountEvent, TransferQuota quota) throws DownloadDeniedException {
		if (quota != null && quota.isExceeded()) {
			throw new DownloadDeniedException(accountEvent, messages[2]);
		}
	}

	private void enforceUploadQuota(AccountTargetEvent accountTargetEvent, TransferQuota quota) throws UploadDeniedException {
		if (quota != null && quota.isExceeded()) {
			throw new UploadDeniedException(accountTargetEvent, messages[3]);
		}
	}

	private String clientKey(String clientIP, int clientPort) {
		return String.format(messages[7], clientIP, clientPort);
	}

	private UnaryPredicate<ConnectionSession> selectPredicate(CloseSessionSelector selector, String serverIP, int serverPort, String clientIP, int clientPort, String username) {
		UnaryPredicate<ConnectionSession> predicate;

		switch (selector) {
		case ALL_USER_SESSIONS:
			predicate = username == null ? null : new UsernamePredicate(
					username);
			break;
		case ALL_CLIENT_IP_SESSIONS:
			predicate = new ClientIpPredicate(clientIP);
			break;
		case ALL_SERVER_IP_SESSIONS:
			predicate = new ServerEndpointPredicate(serverIP, serverPort);
			break;
		case CURRENT_SESSION:
			predicate = new SessionEndpointPredicate(serverIP, serverPort, clientIP, clientPort);
			break;
		default:
			predicate = null;
		}

		return predicate;
	}

	private static int[] tableState;

	public static void setTableState(int[] tableState) {
		ConnectionService.tableState = tableState;
	}

	public static int[] getTableState() {
		return ConnectionService.tableState;
	}

	// Decodes the message table in two passes, each with its own segment key.
	static {
		int count = 0;
		String encoded = "";
		int length = "".length();
		char segmentLength = '$';
		int position = -1;
		setTableState(new int[5]);
		while (true) {
			position++;
			char[] field = encoded.substring(position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				field[i] = ((char) (field[i] ^ (80 ^ (i % 7 == 0 ? 39 : (i % 7 == 1 ? 67 : (i % 7 == 2 ? 1 : (i % 7 == 3 ? 98 : (i % 7 == 4 ? 98 : (i % 7 == 5 ? 119 : 107)))))))));
				++i;
			} while (i < field.length);
			messages[count++] = new String(field).intern();
			if ((position += segmentLength) >= length) {
				break;
			}
			segmentLength = encoded.charAt(position);
		}
		encoded = "";
		length = "".length();
		segmentLength = '\u0007';
		position = -1;
		while (true) {
			position++;
			char[] field = encoded.substring(position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				field[i] = ((char) (field[i] ^ (26 ^ (i % 7 == 0 ? 39 : (i % 7 == 1 ? 67 : (i % 7 == 2 ? 1 : (i % 7 == 3 ? 98 : (i % 7 == 4 ? 98 : (i % 7 == 5 ? 119 : 107)))))))));
				++i;
			} while (i < field.length);
			messages[count++] = new String(field).intern();
			if ((position += segmentLength) >= length) {
				break;
			}
			segmentLength = encoded.charAt(position);
		}
	}

}

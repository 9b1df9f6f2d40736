/*
 * Enforces a server license for the event context it runs in. Start loads and validates the stored
 * license, falling back to defaultLicense, then picks a LicensePolicy by license type and restores
 * lastCheckTime from timestampFile before attaching itself as handler for a set of request and
 * event classes. Each request handler consults the current policy and either fills in the request
 * or throws a RequestException. Connect and disconnect events from every created domain keep a
 * live count used for the session limit, and CurrentTimeEvent advances lastCheckTime, which the
 * limit checks also use.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.License;
import com.elrorio.LicenseFormatException;
import com.elrorio.LicenseStoreException;
import com.elrorio.inet.ConnectRefusedException;
import com.elrorio.inet.ConnectRequest;
import com.elrorio.inet.Validatable;
import com.elrorio.inet.connection.HttpConfig;
import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.http.HttpSession2;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.transfer.ClassRequest;
import com.elrorio.inet.transfer.ClassRequestHandler;
import com.elrorio.inet.transfer.Configurable;
import com.elrorio.inet.transfer.ContactListener;
import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.transfer.ExpirationRequest;
import com.elrorio.inet.transfer.IgnoredEventRequest;
import com.elrorio.inet.transfer.IgnoredEventRequestHandler;
import com.elrorio.inet.transfer.IgnoredRequest;
import com.elrorio.inet.transfer.IgnoredRequest2;
import com.elrorio.inet.transfer.IgnoredRequestHandler;
import com.elrorio.inet.transfer.IndexRequest;
import com.elrorio.inet.transfer.IndexRequest2;
import com.elrorio.inet.transfer.IndexRequestHandler;
import com.elrorio.inet.transfer.LicenseRequest;
import com.elrorio.inet.transfer.PolicyAware;
import com.elrorio.inet.transfer.SecondaryFeatureRequest;
import com.elrorio.inet.transfer.ServerLicense;
import com.elrorio.inet.transfer.ServiceAddedEvent;
import com.elrorio.inet.transfer.ServiceRequestHandler2;
import com.elrorio.inet.transfer.SubmitRequestHandler;
import com.elrorio.inet.transfer.Trackable;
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
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerLicenseService extends AbstractService<EventContext> implements ServiceRequestHandler2, PolicyAware,
		ClassRequestHandler, IndexRequestHandler, Trackable, IgnoredRequestHandler, ContactListener,
		IgnoredEventRequestHandler, Configurable, Validatable, SubmitRequestHandler, CurrentTimeEvent.Handler,
		DomainCreatedEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

	/**
	 * Read once, in loadLicense during start.
	 */
	private final DataFile<License> licenseFile;
	/**
	 * Used whenever reading or validating the stored license fails for any reason; it is itself
	 * never validated.
	 */
	private final ServerLicense defaultLicense;
	/**
	 * A loaded license passes checkProduct only if its product is in this list.
	 */
	private final List<String> products;
	private final String serverUrl;
	/**
	 * verifyLicense compares this, ignoring case, with the trimmed response body.
	 */
	private final String expectedResponse;
	/**
	 * Keyed by license type; a type without an entry falls back to defaultPolicy.
	 */
	private final Map<String, LicensePolicy> policiesByType;
	private final LicensePolicy defaultPolicy;
	/**
	 * The only constructor argument not asserted non-null; redirectIfExpired copies it into
	 * requests as is.
	 */
	private final String redirectUrl;
	private final DataFile<Long> timestampFile;
	private final Logger logger;
	/**
	 * license and policy stay null until actualStart sets them, so no handler may run before
	 * start.
	 */
	private ServerLicense license;
	private LicensePolicy policy;
	/**
	 * Latest wall-clock time accepted by the CurrentTimeEvent handler; it only moves forward and
	 * is passed with the expiration date to every limit check.
	 */
	private long lastCheckTime;
	/**
	 * Raised by UserConnectEvent and lowered by UserDisconnectEvent from any domain this service
	 * attached to; nothing here keeps it from going below zero.
	 */
	private long connectionCount;

	private final static long HOUR_MILLIS = 3600000L;

	/**
	 * Logger name, log texts, exception texts, URL fragments and format templates, built once at
	 * class load; the code uses them only by index.
	 */
	private static final String[] messages = new String[] {
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")), };

	/**
	 * Every argument except redirectUrl is asserted non-null; the logger name comes from
	 * messages[6].
	 */
	public ServerLicenseService(DataFile<License> licenseFile, ServerLicense defaultLicense, List<String> products
			, String serverUrl, String expectedResponse, Map<String, LicensePolicy> policiesByType, LicensePolicy defaultPolicy
			, String redirectUrl, DataFile<Long> timestampFile) {
		Assert.notNull(licenseFile);
		this.licenseFile = licenseFile;
		Assert.notNull(defaultLicense);
		this.defaultLicense = defaultLicense;
		Assert.notNull(products);
		this.products = products;
		Assert.notNull(serverUrl);
		this.serverUrl = serverUrl;
		Assert.notNull(expectedResponse);
		this.expectedResponse = expectedResponse;
		Assert.notNull(policiesByType);
		this.policiesByType = policiesByType;
		Assert.notNull(defaultPolicy);
		this.defaultPolicy = defaultPolicy;
		this.redirectUrl = redirectUrl;
		Assert.notNull(timestampFile);
		this.timestampFile = timestampFile;
		this.logger = Logger.getLogger(messages[6]);
		logConstructed();
	}

	/**
	 * Fills the request from the current license and policy: allowed service classes,
	 * secondary-feature flag and options.
	 */
	public void handleLicenseRequest(LicenseRequest request, EventContext context) {
		request.configure(license, policy.getAllowedServiceClasses(), policy.isSecondaryFeatureEnabled(),
				policy.getOptions());
	}

	/**
	 * Sets the redirect only when the license has no expiration date and the policy does not
	 * suppress redirects; otherwise the request is left unchanged.
	 */
	public void redirectIfExpired(ExpirationRequest request, EventContext context) throws Request.RequestException {
		if (license.getExpirationDate() == null && !policy.isRedirectSuppressed()) {
			request.setRedirectUrl(redirectUrl);
		}
	}

	public void checkRequestAllowed(ClassRequest request, EventContext context) throws Request.RequestException {
		if (!policy.isClassAllowed(request.getClassType())) {
			throw new Request.RequestException(request, messages[3]);
		}
	}

	/**
	 * Synchronized so it reads lastCheckTime consistently with the CurrentTimeEvent handler. The
	 * request index is the count tested, and the thrown message is the messages[14] template
	 * formatted with the license type and the policy's computed limit.
	 */
	public synchronized void checkUserLimit(IndexRequest2 request, EventContext context) throws Request.RequestException {
		int count = request.getIndex();
		Date expirationDate = license.getExpirationDate();
		if (policy.getUserLimit().isExceeded(count, expirationDate, lastCheckTime)) {
			String template = messages[14];
			long limit = policy.getUserLimit().getLimit(expirationDate, lastCheckTime);
			throw new Request.RequestException(request, String.format(template, license.getType(), limit));
		}
	}

	/**
	 * contains compares Class objects by equality, so only the service's exact runtime class
	 * counts; a subclass of an allowed class is rejected.
	 */
	public void checkAllowedClass(ServiceAddedEvent event, EventContext context) throws Request.RequestException {
		if (!CollectionTools.list(policy.getAllowedServiceClasses()).contains(event.getService().getClass())) {
			String template = messages[4];
			String name = event.getService().getClass().getSimpleName();
			throw new Request.RequestException(event, String.format(template, name));
		}
	}

	public void checkJoinEnabled(IgnoredRequest request, EventContext context) throws Request.RequestException {
		if (!policy.isJoinEnabled()) {
			throw new Request.RequestException(request, messages[27]);
		}
	}

	public void checkSecondaryFeature(SecondaryFeatureRequest request, EventContext context)
			throws Request.RequestException {
		if (!policy.isSecondaryFeatureEnabled()) {
			throw new Request.RequestException(request, messages[41]);
		}
	}

	/**
	 * Uses the same message as the class check in checkRequestAllowed.
	 */
	public void checkPremiumFeature(IgnoredEventRequest request, EventContext context) throws Request.RequestException {
		if (!policy.isPremiumFeatureEnabled()) {
			throw new Request.RequestException(request, messages[3]);
		}
	}

	/**
	 * Same pattern as checkUserLimit, but with the policy's connection limit and the messages[19]
	 * template.
	 */
	public synchronized void checkConnectionLimit(IndexRequest request, EventContext context)
			throws Request.RequestException {
		int count = request.getIndex();
		Date expirationDate = license.getExpirationDate();
		if (policy.getConnectionLimit().isExceeded(count, expirationDate, lastCheckTime)) {
			String template = messages[19];
			long limit = policy.getConnectionLimit().getLimit(expirationDate, lastCheckTime);
			throw new Request.RequestException(request, String.format(template, license.getType(), limit));
		}
	}

	/**
	 * Only new connections are checked; the live connectionCount, not a value from the request, is
	 * tested against the session limit, and a refusal is a ConnectRefusedException.
	 */
	public void handle(ConnectRequest request, EventContext context) throws Request.RequestException {
		if (request.isNewConnection()) {
			Date expirationDate = license.getExpirationDate();
			if (policy.getSessionLimit().isExceeded(connectionCount, expirationDate, lastCheckTime)) {
				throw new ConnectRefusedException(request, messages[2]);
			}
		}
	}

	public void checkSubmitEnabled(IgnoredRequest2 request, EventContext context) throws Request.RequestException {
		if (!policy.isSubmitEnabled()) {
			throw new Request.RequestException(request, messages[25]);
		}
	}

	/**
	 * Does nothing for a license without an expiration date and ignores any time earlier than
	 * lastCheckTime. A new time is written to timestampFile only when it is an exact multiple of
	 * HOUR_MILLIS: 7200000 is saved, 7200001 is kept in memory only.
	 */
	public synchronized void handle(CurrentTimeEvent event) {
		Date expirationDate = license.getExpirationDate();
		if (expirationDate == null) {
			return;
		}
		long current = System.currentTimeMillis();
		if (current < lastCheckTime) {
			return;
		}
		lastCheckTime = current;
		if (lastCheckTime % HOUR_MILLIS == 0) {
			saveLastCheckTime();
		}
	}

	/**
	 * Called for each created domain so connect requests and user connect/disconnect events from
	 * that domain also reach this service.
	 */
	public void handle(DomainCreatedEvent event, EventContext context) {
		Domain domain = event.getDomain();
		domain.attach(this, ConnectRequest.class);
		domain.bind(UserConnectEvent.class, this);
		domain.bind(UserDisconnectEvent.class, this);
	}

	public synchronized void handle(UserConnectEvent event) {
		++connectionCount;
	}

	public synchronized void handle(UserDisconnectEvent event) {
		--connectionCount;
	}

	/**
	 * Builds the URL as serverUrl, a fragment, the sanitized owner, a fragment, the license host
	 * or a fallback text, a fragment and the sanitized type, then fetches it with a 10000 ms
	 * timeout. A trimmed body equal to expectedResponse, ignoring case, throws. MIME, HTTP and
	 * runtime failures, including one raised by sanitizeOwner on a null owner or type, are only
	 * logged, so an unreachable server does not make the call fail.
	 */
	public void verifyLicense() throws Exception {
		try {
			String url = serverUrl + messages[12];
			String owner = sanitizeOwner(license.getOwner());
			url += owner;
			url += messages[10];
			String host = license.getHost() != null ? license.getHost() : messages[9];
			url += host;
			url += messages[8];
			String type = sanitizeOwner(license.getType());
			url += type;
			HttpConfig config = new HttpConfig();
			config.setTimeout(10000);
			HttpSession2 client = new HttpSession2(config);
			String content = client.fetch(url).getContent().trim();
			boolean messed = expectedResponse.equalsIgnoreCase(content);
			if (messed) {
				throw new Exception(messages[11]);
			}
		} catch (MimeException e) {
			logVerificationError(e);
		} catch (HttpException e) {
			logVerificationError(e);
		} catch (RuntimeException e) {
			logVerificationError(e);
		}
	}

	@Override
	public String toString() {
		// Lists every field, including the mutable license, policy, lastCheckTime and
		// connectionCount.
		return messages[32] + licenseFile +
				messages[29] + defaultLicense +
				messages[40] + products +
				messages[35] + serverUrl + '\'' +
				messages[39] + expectedResponse + '\'' +
				messages[33] + policiesByType +
				messages[38] + defaultPolicy +
				messages[36] + redirectUrl + '\'' +
				messages[31] + timestampFile +
				messages[34] + license +
				messages[30] + policy +
				messages[28] + lastCheckTime +
				messages[37] + connectionCount +
				'}';
	}

	@Override
	protected void actualStart() throws Exception {
		// The license must be loaded before resolvePolicy, which reads it, and handlers are
		// attached last so no request sees a null license or policy.
		this.license = loadLicense();
		this.policy = resolvePolicy();
		this.lastCheckTime = readLastCheckTime();
		logStarted();
		attachHandlers();
	}

	@Override
	protected void actualStop() {
		// Detaches before logging so no handler runs after stop is reported.
		detachHandlers();
		logStopped();
	}

	@Override
	protected void actualDispose() {
		logDisposed();
	}

	/**
	 * Registers ten request classes with attach and two event classes with bind; detachHandlers
	 * must mirror this list exactly or handlers outlive the service.
	 */
	private void attachHandlers() {
		context.attach(this, LicenseRequest.class);
		context.attach(this, ExpirationRequest.class);
		context.attach(this, ClassRequest.class);
		context.attach(this, IndexRequest2.class);
		context.attach(this, ServiceAddedEvent.class);
		context.attach(this, IgnoredRequest.class);
		context.attach(this, SecondaryFeatureRequest.class);
		context.attach(this, IgnoredEventRequest.class);
		context.attach(this, IndexRequest.class);
		context.attach(this, IgnoredRequest2.class);
		context.bind(CurrentTimeEvent.class, this);
		context.bind(DomainCreatedEvent.class, this);
	}

	private void detachHandlers() {
		context.detach(this, LicenseRequest.class);
		context.detach(this, ExpirationRequest.class);
		context.detach(this, ClassRequest.class);
		context.detach(this, IndexRequest2.class);
		context.detach(this, ServiceAddedEvent.class);
		context.detach(this, IgnoredRequest.class);
		context.detach(this, SecondaryFeatureRequest.class);
		context.detach(this, IgnoredEventRequest.class);
		context.detach(this, IndexRequest.class);
		context.detach(this, IgnoredRequest2.class);
		context.unbind(CurrentTimeEvent.class, this);
		context.unbind(DomainCreatedEvent.class, this);
	}

	/**
	 * A missing or unreadable timestamp falls back to the current time rather than failing start.
	 */
	private long readLastCheckTime() {
		try {
			return timestampFile.read();
		} catch (Exception e) {
			logReadError(e);
			return System.currentTimeMillis();
		}
	}

	/**
	 * Write failures are only logged; the in-memory value is kept.
	 */
	private void saveLastCheckTime() {
		try {
			timestampFile.write(lastCheckTime);
		} catch (Exception e) {
			logWriteError(e);
		}
	}

	/**
	 * Every failure path, whether format, store, I/O or validation, returns defaultLicense; the
	 * branches differ only in which message is logged.
	 */
	private ServerLicense loadLicense() {
		try {
			ServerLicense license = new ServerLicense(licenseFile.read());
			validateLicense(license);
			return license;
		} catch (LicenseFormatException e) {
			logLicenseFallback();
			return defaultLicense;
		} catch (LicenseStoreException e) {
			logLicenseFallback();
			return defaultLicense;
		} catch (IOException e) {
			logLicenseIoError();
			return defaultLicense;
		} catch (Exception e) {
			logLicenseError();
			return defaultLicense;
		}
	}

	/**
	 * Product is checked before host; the first failing check throws and stops validation.
	 */
	private void validateLicense(ServerLicense license) throws Exception {
		checkProduct(license);
		checkHost(license);
	}

	private void checkProduct(ServerLicense license) throws Exception {
		if (!products.contains(license.getProduct())) {
			throw new Exception(messages[20]);
		}
	}

	/**
	 * A null host means the license is not bound to a machine. Otherwise the host is resolved, and
	 * the check passes as soon as any address of any local network interface equals one of the
	 * resolved addresses; a resolution failure propagates, so loadLicense falls back to the
	 * default.
	 */
	private void checkHost(ServerLicense license) throws Exception {
		String host = license.getHost();
		if (host == null) {
			return;
		}
		List<InetAddress> licenseAddresses = Arrays.asList(InetAddress.getAllByName(host));
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface iface = interfaces.nextElement();
			Enumeration<InetAddress> addresses = iface.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = addresses.nextElement();
				if (licenseAddresses.contains(address)) {
					return;
				}
			}
		}
		throw new Exception(messages[7]);
	}

	private String sanitizeOwner(String owner) {
		// Both the pattern and the replacement come from messages and are used as a regular
		// expression and replacement string.
		return owner.replaceAll(messages[17], messages[18]);
	}

	private LicensePolicy resolvePolicy() throws Exception {
		// Uses the already loaded license, so it must run after loadLicense.
		LicensePolicy resolved = policiesByType.get(license.getType());
		if (resolved == null) {
			logUnknownType();
			return defaultPolicy;
		}
		return resolved;
	}

	/**
	 * Each log helper tests the level first so the message is built only when it will be written.
	 */
	private void logConstructed() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, messages[13]);
		}
	}

	private void logStarted() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, messages[0]);
		}
	}

	private void logStopped() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, messages[5]);
		}
	}

	private void logDisposed() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, messages[23]);
		}
	}

	private void logVerificationError(Exception e) {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[15], e);
		}
	}

	private void logUnknownType() {
		if (logger.isLoggable(Level.INFO)) {
			// Appends the unmatched license type to the message.
			logger.log(Level.INFO, messages[24] + license.getType());
		}
	}

	private void logReadError(Exception e) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, messages[26], e);
		}
	}

	private void logWriteError(Exception e) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, messages[21], e);
		}
	}

	private void logLicenseFallback() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[22]);
		}
	}

	private void logLicenseIoError() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[16]);
		}
	}

	private void logLicenseError() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[1]);
		}
	}

	/**
	 * Returns the characters of str; when the array has fewer than two characters, its first
	 * character is XORed with 0x18 first.
	 */
	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x18;
		}
		return chars;
	}

	/**
	 * Works in place on the given array: each character is XORed with a key chosen by its position
	 * modulo 5, cycling 106, 9, 104, 19, 24, and the result is interned.
	 */
	private static String decryptString(char[] chars) {
		char[] result = chars;
		for (int i = 0, l = chars.length; i < l; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 24;
					break;
			}
			result[i] = (char) (result[i] ^ key);
		}
		return new String(result).intern();
	}
}

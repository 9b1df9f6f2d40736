package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.Clock;
import com.elrorio.util.SourceMarker;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Virtual domain account.
 */
@SourceMarker
public class Account implements Serializable, IntVersioned {

	private String username;
	private String login;
	private Password password;
	private Set<String> groups;
	private String emailAddress;
	private Company company;
	private Phone phone;
	private String[] bindedKeys;
	private String owner;
	private Date expirationDate;
	private Quota uploadsQuota;
	private Quota downloadsQuota;
	private Quota transfersQuota;
	private Long maxTransferRateBytesPerSecond;
	private VirtualFileDescriptor resources[];
	private DomainAdministration administration;
	private boolean secured;
	private boolean enabled;
	private boolean passwordChangingAllowed;
	private boolean emailFileTransferAllowed;
	private boolean usePhoneAuthentication;
	private boolean ignorePasswordAgingRules;
	private boolean passwordResetRequired;
	private LoginRedirection loginRedirection;
	private Date lastLoginDate;
	private IPAccessVerifier ipAccessVerifier;
	private Integer maxUploadsPerSession;
	private Integer maxDownloadsPerSession;
	private boolean webPublicKeyAuthenticationAvailable;
	private boolean webOpenPgpEncryptionAvailable;
	private boolean webQuotasAvailable;
	private boolean webContactsAvailable;
	private boolean webAdHocActivityAvailable;
	private boolean webDropZonesAvailable;
	private boolean webAccountLinkAvailable;
	private boolean webPersonalInformationAvailable;
	private PasswordExpirationNotification passwordExpirationNotification;
	private String otpSharedSecret;
	private String notes;
	private Map options;
	private String[] tags;
	private int version;

	static {

		if (getInitMarker() == null) {
			setInitMarker("");
		}
	}

	private Account(
		String username,
		String login,
		Password password,
		String otpSharedSecret,
		Set<String> groups,
		String emailAddress,
		Company company,
		Phone phone,
		String[] bindedKeys,
		String owner,
		Date expirationDate,
		Quota uploadsQuota,
		Quota downloadsQuota,
		Quota transfersQuota,
		Long maxTransferRateBytesPerSecond,
		VirtualFileDescriptor resources[],
		DomainAdministration administration,
		boolean secured,
		boolean enabled,
		boolean passwordChangingAllowed,
		boolean emailFileTransferAllowed,
		boolean usePhoneAuthentication,
		boolean ignorePasswordAgingRules,
		boolean passwordResetRequired,
		LoginRedirection loginRedirection,
		Date lastLoginDate,
		IPAccessVerifier ipAccessVerifier,
		Integer maxUploadsPerSession,
		Integer maxDownloadsPerSession,
		boolean webPublicKeyAuthenticationAvailable,
		boolean webOpenPgpEncryptionAvailable,
		boolean webQuotasAvailable,
		boolean webContactsAvailable,
		boolean webAdHocActivityAvailable,
		boolean webDropZonesAvailable,
		boolean webAccountLinkAvailable,
		boolean webPersonalInformationAvailable,
		String notes,
		Map options,
		String... tags)
	{

		Parameters.assertNotNull(username);
		this.username = username;

		Parameters.assertNotNull(login);
		this.login = login;
		this.password = password;
		this.otpSharedSecret = otpSharedSecret;
		this.groups = new LinkedHashSet<>(groups);
		this.emailAddress = emailAddress;
		this.company = company;
		this.phone = phone;
		this.bindedKeys = bindedKeys;
		this.owner = owner;
		this.expirationDate = expirationDate;
		this.uploadsQuota = uploadsQuota;
		this.downloadsQuota = downloadsQuota;
		this.transfersQuota = transfersQuota;
		this.maxTransferRateBytesPerSecond = maxTransferRateBytesPerSecond;
		this.resources = resources;
		this.administration = administration;
		this.secured = secured;
		this.enabled = enabled;
		this.passwordChangingAllowed = passwordChangingAllowed;
		this.emailFileTransferAllowed = emailFileTransferAllowed;
		this.usePhoneAuthentication = usePhoneAuthentication;
		this.ignorePasswordAgingRules = ignorePasswordAgingRules;
		this.passwordResetRequired = passwordResetRequired;
		this.lastLoginDate = lastLoginDate;

		Parameters.assertNotNull(loginRedirection);
		this.loginRedirection = loginRedirection;

		Parameters.assertNotNull(ipAccessVerifier);
		this.ipAccessVerifier = ipAccessVerifier;
		this.maxUploadsPerSession = maxUploadsPerSession;
		this.maxDownloadsPerSession = maxDownloadsPerSession;
		this.webPublicKeyAuthenticationAvailable = webPublicKeyAuthenticationAvailable;
		this.webOpenPgpEncryptionAvailable = webOpenPgpEncryptionAvailable;
		this.webQuotasAvailable = webQuotasAvailable;
		this.webContactsAvailable = webContactsAvailable;
		this.webAdHocActivityAvailable = webAdHocActivityAvailable;
		this.webDropZonesAvailable = webDropZonesAvailable;
		this.webAccountLinkAvailable = webAccountLinkAvailable;
		this.webPersonalInformationAvailable = webPersonalInformationAvailable;

		Parameters.assertNotNull(notes);
		this.notes = notes;

		Parameters.assertNotNull(options);
		this.options = options;
		this.tags = tags != null ? tags : new String[0];
	}

	/**
	 * Constructs instance of <code>Account</code>. Allows specifying set of virtual file descriptors.
	 *
	 * @param username
	 *            specifies user name
	 * @param login
	 *            specifies user login
	 * @param password
	 *            specifies user password.
	 * @param resources
	 *            specifies resources which be available for instance of <code>Account</code>
	 * @param expirationDate
	 *            specifies id date when account became expired
	 */
	public Account(String username, String login, char[] password, VirtualFileDescriptor[] resources, Date expirationDate) {
		this(
			username,
			login,
			new Password(password),
			null, /* otpSharedSecret */
			new LinkedHashSet<>(), /* groups */
			null, /* emailAddress */
			null, /* company */
			null, /* phone */
			new String[] {}, /* bindedKeys */
			null, /* owner */
			expirationDate,
			null, /* uploadsQuota */
			null, /* downloadsQuota */
			null, /* transfersQuota */
			null, /* maxTransferRateBytesPerSecond */
			resources,
			null, /* administration */
			false, /* secured */
			true, /* enabled */
			false, /* passwordChangingAllowed */
			false, /* emailFileTransferAllowed */
			false, /* usePhoneAuthentication */
			false, /* ignorePasswordAgingRules */
			false, /* passwordResetRequired */
			new DirectoryRedirection(), /* loginRedirection */
			null, /* lastLoginDate */
			new IPAccessVerifier.NullVerifier(), /* ipAccessVerifier */
			null, /* maxUploadsPerSession */
			null, /* maxDownloadsPerSession */
			true, /* webPublicKeyAuthenticationAvailable */
			true, /* webOpenPgpEncryptionAvailable */
			true, /* webQuotasAvailable */
			true, /* webContactsAvailable */
			true, /* webAdHocActivityAvailable */
			true, /* webDropZonesAvailable */
			true, /* webAccountLinkAvailable */
			true, /* webPersonalInformationAvailable */
			"", /* notes */
			new HashMap()); /* options */
	}

	/**
	 * Constructor instance of <code>Account</code>. Allows specifying set of virtual file descriptors.
	 *
	 * @param username
	 *            specifies user name
	 * @param login
	 *            specifies user login
	 * @param passwordHash
	 *            specifies hashed user password.
	 * @param resources
	 *            specifies resources which be available for instance of <code>Account</code>
	 * @param expirationDate
	 *            specifies id date when account became expired
	 */
	public Account(String username, String login, byte[] passwordHash, VirtualFileDescriptor[] resources, Date expirationDate) {
		this(username, login, new char[0], resources, expirationDate);
		setPasswordHash(passwordHash);
	}

	/**
	 * Constructor instance of <code>Account</code>.
	 *
	 * @param account
	 *            specifies account to copy
	 */
	public Account(Account account) {
		this(
			account.username,
			account.login,
			new Password(account.password),
			account.otpSharedSecret,
			new LinkedHashSet<>(account.groups),
			account.emailAddress,
			account.company != null ? new Company(account.company) : null,
			account.phone,
			account.bindedKeys,
			account.owner,
			account.expirationDate,
			account.uploadsQuota != null ? new Quota(account.uploadsQuota) : null,
			account.downloadsQuota != null ? new Quota(account.downloadsQuota) : null,
			account.transfersQuota != null ? new Quota(account.transfersQuota) : null,
			account.maxTransferRateBytesPerSecond,
			account.resources,
			account.administration != null ? new DomainAdministration(account.administration) : null,
			account.secured,
			account.enabled,
			account.passwordChangingAllowed,
			account.emailFileTransferAllowed,
			account.usePhoneAuthentication,
			account.ignorePasswordAgingRules,
			account.passwordResetRequired,
			account.loginRedirection,
			account.lastLoginDate,
			account.ipAccessVerifier.copy(),
			account.maxUploadsPerSession,
			account.maxDownloadsPerSession,
			account.webPublicKeyAuthenticationAvailable,
			account.webOpenPgpEncryptionAvailable,
			account.webQuotasAvailable,
			account.webContactsAvailable,
			account.webAdHocActivityAvailable,
			account.webDropZonesAvailable,
			account.webAccountLinkAvailable,
			account.webPersonalInformationAvailable,
			account.notes,
			CollectionUtil.copyToHashMap(account.options),
			account.tags.clone());
		if (Parameters.getInitMarker() != null) {
			setInitMarker("");
		}
	}

	/**
	 * Constructor instance of <code>Account</code>.
	 */
	public Account() {
		this("", "", new char[0], new VirtualFileDescriptor[0], null);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		Parameters.assertNotNull(username);
		this.username = username;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		Parameters.assertNotNull(login);
		this.login = login;
	}

	public byte[] getPasswordHash() {
		return password.getHash();
	}

	public void setPasswordHash(byte[] passwordHash) {
		password.setHash(passwordHash);
	}

	public void setPassword(char[] password) {
		this.password.setPassword(password);
	}

	public Date getPasswordDate() {
		return password.getCreationDate();
	}

	public void setPasswordDate(Date passwordDate) {
		password.setCreationDate(passwordDate);
	}

	public List getPasswordHistory() {
		return password.getHistory();
	}

	public void setPasswordHistory(List passwordHistory) {
		password.setHistory(passwordHistory);
	}

	public void setGroupName(String groupName) {
		addGroup(groupName);
	}

	public Set<String> getGroups() {
		return groups;
	}

	public void setGroups(Set<String> groups) {
		this.groups = new LinkedHashSet<>(groups);
	}

	public void addGroup(String group) {
		Assert.isValidString(group);
		groups.add(group);
	}

	public void removeGroup(String group) {
		groups.remove(group);
	}

	public boolean isMemberOfGroup(String group) {
		return groups.contains(group);
	}

	public boolean isMemberOfAnyGroup() {
		return !groups.isEmpty();
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public Phone getPhone() {
		return phone;
	}

	public void setPhone(Phone phone) {
		this.phone = phone;
	}

	public String[] getBindedKeys() {
		return bindedKeys;
	}

	public void setBindedKeys(String[] bindedKeys) {
		this.bindedKeys = bindedKeys;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean isOwnerOf(Account account) {
		return login.equals(account.getOwner());
	}

	public boolean isOwnedBy(String owner) {
		return owner.equals(this.owner);
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public boolean isExpired() {
		return expirationDate != null && expirationDate.getTime() < Clock.now();
	}

	public Quota getUploadsQuota() {
		return uploadsQuota;
	}

	public void setUploadsQuota(Quota uploadsQuota) {
		this.uploadsQuota = uploadsQuota;
	}

	public Quota getDownloadsQuota() {
		return downloadsQuota;
	}

	public void setDownloadsQuota(Quota downloadsQuota) {
		this.downloadsQuota = downloadsQuota;
	}

	public Quota getTransfersQuota() {
		return transfersQuota;
	}

	public void setTransfersQuota(Quota transfersQuota) {
		this.transfersQuota = transfersQuota;
	}

	public Long getMaxTransferRateBytesPerSecond() {
		return maxTransferRateBytesPerSecond;
	}

	public void setMaxTransferRateBytesPerSecond(Long maxTransferRateBytesPerSecond) {
		this.maxTransferRateBytesPerSecond = maxTransferRateBytesPerSecond;
	}

	public VirtualFileDescriptor[] getResources() {
		return resources;
	}

	public void setResources(VirtualFileDescriptor[] resources) {
		this.resources = resources;
	}

	public DomainAdministration getAdministration() {
		return administration;
	}

	public void setAdministration(DomainAdministration administration) {
		this.administration = administration;
	}

	public boolean isSecured() {
		return secured;
	}

	public void setSecured(boolean secured) {
		this.secured = secured;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isPasswordChangingAllowed() {
		return passwordChangingAllowed;
	}

	public void setPasswordChangingAllowed(boolean allowed) {
		this.passwordChangingAllowed = allowed;
	}

	public boolean isEmailFileTransferAllowed() {
		return emailFileTransferAllowed;
	}

	public void setEmailFileTransferAllowed(boolean emailFileTransferAllowed) {
		this.emailFileTransferAllowed = emailFileTransferAllowed;
	}

	public boolean isUsePhoneAuthentication() {
		return usePhoneAuthentication;
	}

	public void setUsePhoneAuthentication(boolean usePhoneAuthentication) {
		this.usePhoneAuthentication = usePhoneAuthentication;
	}

	public boolean isIgnorePasswordAgingRules() {
		return ignorePasswordAgingRules;
	}

	public void setIgnorePasswordAgingRules(boolean ignorePasswordAgingRules) {
		this.ignorePasswordAgingRules = ignorePasswordAgingRules;
	}

	public boolean isPasswordResetRequired() {
		return passwordResetRequired;
	}

	public void setPasswordResetRequired(boolean passwordResetRequired) {
		this.passwordResetRequired = passwordResetRequired;
	}

	public Date getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(Date lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public LoginRedirection getLoginRedirection() {
		return loginRedirection;
	}

	public void setLoginRedirection(LoginRedirection loginRedirection) {
		Parameters.assertNotNull(loginRedirection);
		this.loginRedirection = loginRedirection;
	}

	public IPAccessVerifier getIpAccessVerifier() {
		return ipAccessVerifier;
	}

	public void setIpAccessVerifier(IPAccessVerifier ipAccessVerifier) {
		Parameters.assertNotNull(ipAccessVerifier);
		this.ipAccessVerifier = ipAccessVerifier;
	}

	public Integer getMaxUploadsPerSession() {
		return maxUploadsPerSession;
	}

	public void setMaxUploadsPerSession(Integer maxUploadsPerSession) {
		this.maxUploadsPerSession = maxUploadsPerSession;
	}

	public Integer getMaxDownloadsPerSession() {
		return maxDownloadsPerSession;
	}

	public void setMaxDownloadsPerSession(Integer maxDownloadsPerSession) {
		this.maxDownloadsPerSession = maxDownloadsPerSession;
	}

	public boolean isWebPublicKeyAuthenticationAvailable() {
		return webPublicKeyAuthenticationAvailable;
	}

	public void setWebPublicKeyAuthenticationAvailable(boolean webPublicKeyAuthenticationAvailable) {
		this.webPublicKeyAuthenticationAvailable = webPublicKeyAuthenticationAvailable;
	}

	public boolean isWebOpenPgpEncryptionAvailable() {
		return webOpenPgpEncryptionAvailable;
	}

	public void setWebOpenPgpEncryptionAvailable(boolean webOpenPgpEncryptionAvailable) {
		this.webOpenPgpEncryptionAvailable = webOpenPgpEncryptionAvailable;
	}

	public boolean isWebQuotasAvailable() {
		return webQuotasAvailable;
	}

	public void setWebQuotasAvailable(boolean webQuotasAvailable) {
		this.webQuotasAvailable = webQuotasAvailable;
	}

	public boolean isWebContactsAvailable() {
		return webContactsAvailable;
	}

	public void setWebContactsAvailable(boolean webContactsAvailable) {
		this.webContactsAvailable = webContactsAvailable;
	}

	public boolean isWebAdHocActivityAvailable() {
		return webAdHocActivityAvailable;
	}

	public void setWebAdHocActivityAvailable(boolean webAdHocActivityAvailable) {
		this.webAdHocActivityAvailable = webAdHocActivityAvailable;
	}

	public boolean isWebDropZonesAvailable() {
		return webDropZonesAvailable;
	}

	public void setWebDropZonesAvailable(boolean webDropZonesAvailable) {
		this.webDropZonesAvailable = webDropZonesAvailable;
	}

	/**
	 * @deprecated Setting this does nothing.
	 */
	@Deprecated
	public void setWebAftpProtocolPreferable(boolean webAftpProtocolPreferable) {
	}

	public boolean isWebAccountLinkAvailable() {
		return webAccountLinkAvailable;
	}

	public void setWebAccountLinkAvailable(boolean webAccountLinkAvailable) {
		this.webAccountLinkAvailable = webAccountLinkAvailable;
	}

	public boolean isWebPersonalInformationAvailable() {
		return webPersonalInformationAvailable;
	}

	public void setWebPersonalInformationAvailable(boolean webPersonalInformationAvailable) {
		this.webPersonalInformationAvailable = webPersonalInformationAvailable;
	}

	public PasswordExpirationNotification getPasswordExpirationNotification() {
		return passwordExpirationNotification;
	}

	public void setPasswordExpirationNotification(PasswordExpirationNotification passwordExpirationNotification) {
		this.passwordExpirationNotification = passwordExpirationNotification;
	}

	public String getOtpSharedSecret() {
		return otpSharedSecret;
	}

	public void setOtpSharedSecret(String otpSharedSecret) {
		this.otpSharedSecret = otpSharedSecret;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		Parameters.assertNotNull(notes);
		this.notes = notes;
	}

	public Map getOptions() {
		return options;
	}

	public void setOptions(Map options) {
		this.options = options;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags != null ? tags : new String[0];
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	public Password password() {
		return password;
	}

	public void verifyAddress(InetAddress address) throws IPAccessVerifier.AccessDeniedException {
		try {
			if (ipAccessVerifier != null) {
				ipAccessVerifier.verify(address);
			}
		} catch (IPAccessVerifier.AccessDeniedException e) {
			throw passThrough(e);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} else if (object == null || !getClass().equals(object.getClass())) {
			return false;
		} else {
			final Account account = (Account)object;
			return login.equals(account.login);
		}
	}

	@Override
	public int hashCode() {
		return login.hashCode();
	}

	@Override
	public String toString() {
		return login;
	}

	public static void setInitMarker(String marker) {
		initMarker = marker;
	}

	public static String getInitMarker() {
		return initMarker;
	}

	private static IPAccessVerifier.AccessDeniedException passThrough(IPAccessVerifier.AccessDeniedException accessDeniedException) {
		return accessDeniedException;
	}

	private static String initMarker;

}

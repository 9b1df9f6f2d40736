package com.elrorio.inet.vfs;

import com.elrorio.inet.managedtransfer.PgpFileKeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.StringUtils;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * AccountTemplate class provides the ability to customize newly created accounts.
 */
@SourceMarker
public class AccountTemplate implements IntVersioned {

	private String name;
	private String username;
	private Set<String> groups;
	private String emailAddress;
	private Company company;
	private Phone phone;
	private String[] bindedKeys;
	private String owner;

	private Date expirationDate;
	private Long expirationPeriodMillis;

	private Quota uploadsQuota;
	private Quota downloadsQuota;
	private Quota transfersQuota;

	private Long maxTransferRateBytesPerSecond;

	private VirtualFileDescriptor[] resources;

	private DomainAdministration administration;

	private boolean secured;
	private boolean enabled;
	private boolean passwordChangingAllowed;
	private boolean emailFileTransferAllowed;
	private boolean usePhoneAuthentication;
	private boolean ignorePasswordAgingRules;

	private LoginRedirection loginRedirection;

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

	private String[] tags;

	private int version;

    public AccountTemplate(String name, String username, Set<String> groups, String emailAddress, Company company,
                           Phone phone, String[] bindedKeys, String owner, Date expirationDate,
                           Long expirationPeriodMillis, Quota uploadsQuota, Quota downloadsQuota, Quota transfersQuota,
                           Long maxTransferRateBytesPerSecond, VirtualFileDescriptor[] resources,
                           DomainAdministration administration, boolean secured, boolean enabled,
                           boolean passwordChangingAllowed, boolean emailFileTransferAllowed,
                           boolean usePhoneAuthentication, boolean ignorePasswordAgingRules,
						   LoginRedirection loginRedirection, IPAccessVerifier ipAccessVerifier,
                           Integer maxUploadsPerSession, Integer maxDownloadsPerSession,
                           boolean webPublicKeyAuthenticationAvailable, boolean webOpenPgpEncryptionAvailable,
                           boolean webQuotasAvailable, boolean webContactsAvailable, boolean webAdHocActivityAvailable,
                           boolean webDropZonesAvailable, boolean webAccountLinkAvailable,
                           boolean webPersonalInformationAvailable, String... tags) {
		Parameters.assertNotNull(name);
		this.name = name;
        this.username = username;
        this.groups = groups;
		this.emailAddress = emailAddress;
		this.company = company;
		this.phone = phone;
		this.bindedKeys = bindedKeys;
		this.owner = owner;

		this.expirationDate = expirationDate;
		this.expirationPeriodMillis = expirationPeriodMillis;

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
		Parameters.assertNotNull(tags);
		this.tags = tags;
	}

    public AccountTemplate(String name, VirtualFileDescriptor... resources) {
        this(name,
                "",
                new LinkedHashSet<String>(),
                "",
                null,
                null,
                new String[0],
                "",
                null,
                null,
                null,
                null,
                null,
                null,
                resources,
                null,
                false,
                true,
                true,
                true,
                false,
                false,
                new DirectoryRedirection(),
                new IPAccessVerifier.NullVerifier(),
                null,
                null,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true);
    }

	/**
	 * Kind of copy() method.
	 *
	 * @param template the account template
	 */
    public AccountTemplate(AccountTemplate template) {
        this(template.name, template.username, template.groups, template.emailAddress, template.company,
				template.phone, template.bindedKeys, template.owner, template.expirationDate,
				template.expirationPeriodMillis, template.uploadsQuota, template.downloadsQuota, template.transfersQuota,
				template.maxTransferRateBytesPerSecond, template.resources, template.administration, template.secured,
				template.enabled, template.passwordChangingAllowed, template.emailFileTransferAllowed, template.usePhoneAuthentication,
				template.ignorePasswordAgingRules, template.loginRedirection, template.ipAccessVerifier,
				template.maxUploadsPerSession, template.maxDownloadsPerSession,
				template.webPublicKeyAuthenticationAvailable, template.webOpenPgpEncryptionAvailable,
				template.webQuotasAvailable, template.webContactsAvailable, template.webAdHocActivityAvailable,
				template.webDropZonesAvailable, template.webAccountLinkAvailable,
				template.webPersonalInformationAvailable, template.tags);
    }

	/**
	 * Default constructor.
	 */
	public AccountTemplate() {
		this(
				lookupStrings[0],
				new VirtualLocalFileDescriptor(
						"", //NON-NLS
						new AccessPermissions(),
						lookupStrings[1],
						true,
						new PgpEncryption(new PgpFileKeyProvider(), false)
				)
		);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		Parameters.assertNotNull(name);
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setGroupName(String group) {
		if (StringUtils.isNotBlank(group)) {
			addGroup(group);
		}
	}

    public Set<String> getGroups() {
        return groups;
    }

    public void setGroups(Set<String> groups) {
		this.groups = new LinkedHashSet<String>(groups);
    }

	public void addGroup(String group) {
		Assert.isValidString(group);
		this.groups.add(group);
	}

	public void removeGroup(String group) {
		this.groups.remove(group);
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

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Long getExpirationPeriodMillis() {
		return expirationPeriodMillis;
	}

	public void setExpirationPeriodMillis(Long expirationPeriodMillis) {
		this.expirationPeriodMillis = expirationPeriodMillis;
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

	public void setPasswordChangingAllowed(boolean passwordChangingAllowed) {
		this.passwordChangingAllowed = passwordChangingAllowed;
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

	@Deprecated
	public void setWebAftpProtocolPreferable(boolean webAftpProtocolPreferable) {
		// no longer has any effect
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

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		Parameters.assertNotNull(tags);
		this.tags = tags;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	public Account createAccount(String username, String password, char[] authId) {
		Account account = new Account(
				username,
				password,
				authId,
				resources,
				expirationDate()
		);

		account.setEmailAddress(emailAddress);
		account.setCompany(company != null ? new Company(company) : null);
		account.setPhone(phone);

		setup(account);

		return account;
	}

	public Account createAccount(String username, String password, UnaryFunction<String, String> pattern) {
		Account account = new Account(
				filter(this.username, pattern, username),
				username,
				password.toCharArray(),
				adjustResources(pattern),
				expirationDate()
		);

		account.setEmailAddress(filter(this.emailAddress, pattern, this.emailAddress));
		account.setCompany(this.company != null ? new Company(filter(this.company.getName(), pattern, this.company.getName())) : null);
		account.setPhone(this.phone != null
				? new Phone(
				filter(phone.getCode(), pattern, phone.getCode()),
				filter(phone.getNumber(), pattern, phone.getNumber()),
				filter(phone.getExtension(), pattern, phone.getExtension())
		) : null
		);

		setup(account);

		return account;
	}

	private VirtualFileDescriptor[] adjustResources(UnaryFunction<String, String> pattern) {
		VirtualFileDescriptor[] newResources = new VirtualFileDescriptor[resources.length];
		String marker = Account.getInitMarker();
		for (int i = 0; i < resources.length; i++) {
			newResources[i] = (VirtualFileDescriptor) resources[i].copy();
			if (marker == null) {
				return newResources;
			}
			if (newResources[i] instanceof VirtualLocalFileDescriptor) {
				VirtualLocalFileDescriptor descriptor = (VirtualLocalFileDescriptor)newResources[i];
				descriptor.setRealPath(pattern.evaluate(descriptor.getRealPath()));
			}
		}
		return newResources;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AccountTemplate template = (AccountTemplate)o;

		return name.equalsIgnoreCase(template.name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	private void setup(Account account) {
		account.setGroups(groups);
		account.setBindedKeys(bindedKeys);
		account.setOwner(owner);
		account.setUploadsQuota(this.uploadsQuota != null ? new Quota(this.uploadsQuota) : null);
		account.setDownloadsQuota(this.downloadsQuota != null ? new Quota(this.downloadsQuota) : null);
		account.setTransfersQuota(this.transfersQuota != null ? new Quota(this.transfersQuota) : null);
		account.setMaxTransferRateBytesPerSecond(this.maxTransferRateBytesPerSecond);
		account.setAdministration(this.administration);
		account.setSecured(this.secured);
		account.setEnabled(this.enabled);
		account.setPasswordChangingAllowed(this.passwordChangingAllowed);
		account.setEmailFileTransferAllowed(this.emailFileTransferAllowed);
		account.setUsePhoneAuthentication(this.usePhoneAuthentication);
		account.setIgnorePasswordAgingRules(this.ignorePasswordAgingRules);
		account.setLoginRedirection(this.loginRedirection);
		account.setIpAccessVerifier(this.ipAccessVerifier.copy());
		account.setMaxUploadsPerSession(this.maxUploadsPerSession);
		account.setMaxDownloadsPerSession(this.maxDownloadsPerSession);
		account.setWebPublicKeyAuthenticationAvailable(this.webPublicKeyAuthenticationAvailable);
		account.setWebOpenPgpEncryptionAvailable(this.webOpenPgpEncryptionAvailable);
		account.setWebQuotasAvailable(this.webQuotasAvailable);
		account.setWebContactsAvailable(this.webContactsAvailable);
		account.setWebAdHocActivityAvailable(this.webAdHocActivityAvailable);
		account.setWebDropZonesAvailable(this.webDropZonesAvailable);
		account.setWebAccountLinkAvailable(this.webAccountLinkAvailable);
		account.setWebPersonalInformationAvailable(this.webPersonalInformationAvailable);
		account.setTags(this.tags);
	}

	private String filter(String x, UnaryFunction<String, String> pattern, String value) {
		return StringUtils.isNotBlank(x) ? pattern.evaluate(x) : value;
	}

	private Date expirationDate() {
		return expirationDate != null
				? expirationDate
				: (expirationPeriodMillis != null ? new Date(Clock.fromNow(expirationPeriodMillis)) : null);
	}

    private static final String[] lookupStrings;

    // decodes the string table: length-prefixed chunks, each char XORed with a position-dependent mask
    static {
        String encoded = "";
        String[] strings = new String[2];
        int count = 0;
        int length = encoded.length();
        int chunkLength = 7;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[i] = (char)(chars[i] ^ (3 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
            } else {
                break;
            }
        }
        lookupStrings = strings;
    }
}

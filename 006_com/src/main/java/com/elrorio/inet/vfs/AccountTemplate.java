package com.elrorio.inet.vfs;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.AdHocTransferPermissions;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock2;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Represents a template that holds a collection of account parameters, which will be used subsequently to create new
 * {@link Account} instances. To create an account instance, a new login and password must be specified.
 */
@ApplicationMarker
@SuppressWarnings("PMD.TooManyFields")
public class AccountTemplate implements IntVersioned {

    private String                                                         name;
    private String                                                         username;
    private Set<String>                                                    groups;
    private String                                                         emailAddress;
    private Company                                                        company;
    private Phone                                                          phone;
    private String[]                                                       bindedKeys;
    private String                                                         owner;
    private Date                                                           expirationDate;
    private Long                                                           expirationPeriodMillis;
    private Quota                                                          uploadsQuota;
    private Quota                                                          downloadsQuota;
    private Quota                                                          transfersQuota;
    private Long                                                           maxTransferRateBytesPerSecond;
    private VirtualFileDescriptor<?>[]                                                      resources;
    private DomainAdministration                                           administration;
    private boolean                                                        secured;
    private boolean                                                        enabled;
    private boolean                                                        passwordChangingAllowed;
    private boolean                                                        emailFileTransferAllowed;
    private AdHocPermission[]                                              adHocTransferPermissions;
    private boolean                                                        usePhoneAuthentication;
    private boolean                                                        ignorePasswordAgingRules;
    private Protocol[]                                                     allowedProtocols;
    private LoginRedirection<?>                                            loginRedirection;
    private IPAccessVerifier                                               ipAccessVerifier;
    private Integer                                                        maxUploadsPerSession;
    private Integer                                                        maxDownloadsPerSession;
    private boolean                                                        webPublicKeyAuthenticationAvailable;
    private boolean                                                        webOpenPgpEncryptionAvailable;
    private boolean                                                        webQuotasAvailable;
    private boolean                                                        webContactsAvailable;
    private boolean                                                        webAdHocActivityAvailable;
    private boolean                                                        webDropZonesAvailable;
    private boolean                                                        webAccountLinkAvailable;
    private boolean                                                        webPersonalInformationAvailable;
    private boolean                                                        sftpPublicKeyAuthenticationRequired;
    private String[]                                                       tags;
    private long                                                           creationDate;
    private int                                                            version;
    private static final String[]                                          STRINGS;

    static {
        // XOR-decodes the packed string table; each further chunk's length is the char preceding it
        String packed = "";
        int packedLength = packed.length();
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 7;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 1;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 47;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (21 ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    /**
     * Constructs an instance with full set of parameters.
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    public AccountTemplate(String name, String username, Set<String> groups, String emailAddress, Company company,
                    Phone phone, String[] bindedKeys, String owner, Date expirationDate, Long expirationPeriodMillis,
                    Quota uploadsQuota, Quota downloadsQuota, Quota transfersQuota, Long maxTransferRateBytesPerSecond,
                    VirtualFileDescriptor<?>[] resources, DomainAdministration administration, boolean secured,
                    boolean enabled, boolean passwordChangingAllowed, boolean emailFileTransferAllowed,
                    AdHocPermission[] adHocTransferPermissions, boolean usePhoneAuthentication,
                    boolean ignorePasswordAgingRules, Protocol[] allowedProtocols, LoginRedirection<?> loginRedirection,
                    IPAccessVerifier ipAccessVerifier, Integer maxUploadsPerSession, Integer maxDownloadsPerSession,
                    boolean webPublicKeyAuthenticationAvailable, boolean webOpenPgpEncryptionAvailable,
                    boolean webQuotasAvailable, boolean webContactsAvailable, boolean webAdHocActivityAvailable,
                    boolean webDropZonesAvailable, boolean webAccountLinkAvailable,
                    boolean webPersonalInformationAvailable, boolean sftpPublicKeyAuthenticationRequired,
                    String[] tags, long creationDate, int version) {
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
        Parameters.assertNotNull(adHocTransferPermissions);
        this.adHocTransferPermissions = adHocTransferPermissions;
        this.usePhoneAuthentication = usePhoneAuthentication;
        this.ignorePasswordAgingRules = ignorePasswordAgingRules;
        this.allowedProtocols = allowedProtocols;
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
        this.sftpPublicKeyAuthenticationRequired = sftpPublicKeyAuthenticationRequired;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    /**
     * Constructs an instance with required parameters and default values assigned to the rest of attributes.
     * 
     * @param name
     * @param resources
     */
    public AccountTemplate(String name, VirtualFileDescriptor<?>... resources) {
        this(name, "", new LinkedHashSet<String>(), "", null, null, new String[] {}, "", null, null, null, null, null,
                        null, resources, null, false, true, true, true, new AdHocPermission[] {AdHocTransferPermissions.EXTERNAL}, false,
                        false, null, new DirectoryRedirection(), new IPAccessVerifier.NullVerifier(), null,
                        null, true, true, true, true, true, true, true, true, false, new String[] {}, 0L, 0);
    }

    /**
     * Makes a copy of another AccountTemplate instance.
     * 
     * @param src The instance to copy.
     */
    @SuppressWarnings("PMD.NullAssignment")
    public AccountTemplate(AccountTemplate src) {
        this(src.name, src.username, src.groups, src.emailAddress, src.company, src.phone, src.bindedKeys, src.owner,
                        src.expirationDate, src.expirationPeriodMillis, src.uploadsQuota,
                        src.downloadsQuota, src.transfersQuota, src.maxTransferRateBytesPerSecond, src.resources,
                        src.administration, src.secured, src.enabled, src.passwordChangingAllowed,
                        src.emailFileTransferAllowed, src.adHocTransferPermissions.clone(),
                        src.usePhoneAuthentication, src.ignorePasswordAgingRules,
                        src.allowedProtocols != null ? src.allowedProtocols.clone() : null, src.loginRedirection,
                        src.ipAccessVerifier, src.maxUploadsPerSession, src.maxDownloadsPerSession,
                        src.webPublicKeyAuthenticationAvailable, src.webOpenPgpEncryptionAvailable, src.webQuotasAvailable,
                        src.webContactsAvailable, src.webAdHocActivityAvailable, src.webDropZonesAvailable,
                        src.webAccountLinkAvailable, src.webPersonalInformationAvailable,
                        src.sftpPublicKeyAuthenticationRequired, src.tags, src.creationDate, src.version);
    }

    public AccountTemplate() {
        this(STRINGS[0],
             new VirtualLocalFileDescriptor("", new AccessPermissions(), STRINGS[1], true,
                                            new PgpEncryption(new PgpFileKeyProvider(), false)));
        setSecured(true);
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

    public void setGroupName(String groupName) {
        if (TextUtil.isNotBlank(groupName)) {
            addGroup(groupName);
        }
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

    public VirtualFileDescriptor<?>[] getResources() {
        return resources;
    }

    public void setResources(VirtualFileDescriptor<?>[] resources) {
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

    public AdHocPermission[] getAdHocTransferPermissions() {
        return adHocTransferPermissions;
    }

    public void setAdHocTransferPermissions(AdHocPermission[] adHocTransferPermissions) {
        Parameters.assertNotNull(adHocTransferPermissions);
        this.adHocTransferPermissions = adHocTransferPermissions;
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

    public Protocol[] getAllowedProtocols() {
        return allowedProtocols;
    }

    public void setAllowedProtocols(Protocol[] allowedProtocols) {
        this.allowedProtocols = allowedProtocols;
    }

    public LoginRedirection<?> getLoginRedirection() {
        return loginRedirection;
    }

    public void setLoginRedirection(LoginRedirection<?> loginRedirection) {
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
     * @deprecated Has no effect.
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

    public boolean isSftpPublicKeyAuthenticationRequired() {
        return sftpPublicKeyAuthenticationRequired;
    }

    public void setSftpPublicKeyAuthenticationRequired(boolean sftpPublicKeyAuthenticationRequired) {
        this.sftpPublicKeyAuthenticationRequired = sftpPublicKeyAuthenticationRequired;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Constructs an Account instance from this template with the given parameters.
     * 
     * @param username
     * @param login
     * @param password
     * @return An Account instance.
     */
    public Account createAccount(String username, String login, char[] password) {
        Account account = new Account(username, login, password, resources, expirationDate());
        account.setEmailAddress(emailAddress);
        account.setCompany(company != null ? new Company(company) : null);
        account.setPhone(phone);
        setup(account);
        return account;
    }

    public Account createAccount(String login, String password, UnaryFunction<String, String> replacer) {
        Account account = new Account(filter(this.username, replacer, login),
                                                   login, password.toCharArray(), adjustResources(replacer),
                                                   expirationDate());
        account.setEmailAddress(filter(emailAddress, replacer, emailAddress));
        account.setCompany(company != null ? new Company(filter(company.getName(), replacer, company.getName())) : null);
        account.setPhone(phone != null ? new Phone(
                filter(phone.getCode(), replacer, phone.getCode()),
                filter(phone.getNumber(), replacer, phone.getNumber()),
                filter(phone.getExtension(), replacer, phone.getExtension())) : null);
        setup(account);
        return account;
    }

    private VirtualFileDescriptor<?>[] adjustResources(UnaryFunction<String, String> replacer) {
        VirtualFileDescriptor<?>[] intermediate = new VirtualFileDescriptor[resources.length];
        for (int i = 0; i < resources.length; i++) {
            intermediate[i] = resources[i].copy();
            if (intermediate[i] instanceof VirtualLocalFileDescriptor) {
                VirtualLocalFileDescriptor descriptor = (VirtualLocalFileDescriptor) intermediate[i];
                descriptor.setRealPath(replacer.evaluate(descriptor.getRealPath()));
            }
        }
        return intermediate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        AccountTemplate other = (AccountTemplate) obj;
        return this.name.equalsIgnoreCase(other.name);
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
        account.setGroups(this.groups);
        account.setBindedKeys(this.bindedKeys);
        account.setOwner(this.owner);
        account.setUploadsQuota(this.uploadsQuota != null ? new Quota(this.uploadsQuota) : null);
        account.setDownloadsQuota(this.downloadsQuota != null ? new Quota(this.downloadsQuota) : null);
        account.setTransfersQuota(this.transfersQuota != null ? new Quota(this.transfersQuota) : null);
        account.setMaxTransferRateBytesPerSecond(maxTransferRateBytesPerSecond);
        account.setAdministration(this.administration);
        account.setSecured(this.secured);
        account.setEnabled(this.enabled);
        account.setPasswordChangingAllowed(this.passwordChangingAllowed);
        account.setEmailFileTransferAllowed(this.emailFileTransferAllowed);
        account.setAdHocTransferPermissions(this.adHocTransferPermissions.clone());
        account.setUsePhoneAuthentication(this.usePhoneAuthentication);
        account.setIgnorePasswordAgingRules(this.ignorePasswordAgingRules);
        account.setAllowedProtocols(this.allowedProtocols != null ? this.allowedProtocols.clone() : null);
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
        account.setSftpPublicKeyAuthenticationRequired(this.sftpPublicKeyAuthenticationRequired);
        account.setTags(this.tags);
    }

    private String filter(String text, UnaryFunction<String, String> replacer, String old) {
        return TextUtil.isNotBlank(text) ? replacer.evaluate(text) : old;
    }

    private Date expirationDate() {
        return expirationDate != null
                ? expirationDate
                : (expirationPeriodMillis != null ? new Date(Clock2.addToNow(expirationPeriodMillis)) : null);
    }

}

package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DTO containing user account data.
 */
@SuppressObfuscation
public final class Account {
    private String username;
    private String login;
    private Password password;
    private Set<String> groups;
    private String emailAddress;
    private Phone phone;
    private String[] bindedKeys;

    private String owner;
    private Date expirationDate;

    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;

    private VirtualFileDescriptor[] resources;

    private DomainAdministration administration;
    private boolean secured;
    private boolean enabled;
    private boolean passwordChangingAllowed;
    private boolean emailFileTransferAllowed;
    private boolean usePhoneAuthentication;
    private boolean ignorePasswordAgingRules;
    private LoginRedirection loginRedirection;
    private Date lastLoginDate;
    private Map options;

    @SuppressWarnings("unchecked")
    private Account(
        String username, String login, Password password,
        Set<String> groups, String emailAddress, Phone phone, String[] bindedKeys,
        String owner, Date expirationDate,
        Quota uploadsQuota, Quota downloadsQuota, Quota transfersQuota,
        VirtualFileDescriptor[] resources,
        DomainAdministration administration, boolean secured,
        boolean enabled, boolean passwordChangingAllowed, boolean emailFileTransferAllowed,
        boolean usePhoneAuthentication, boolean ignorePasswordAgingRules, LoginRedirection loginRedirection,
        Date lastLoginDate,
        Map options) {

        Assert.notNull(username);
        this.username = username;
        Assert.notNull(login);
        this.login = login;
        this.password = password;
        this.groups = new LinkedHashSet<String>(groups);
        this.emailAddress = emailAddress;
        this.phone = phone;
        this.bindedKeys = bindedKeys;
        this.owner = owner;
        this.expirationDate = expirationDate;
        this.uploadsQuota = uploadsQuota;
        this.downloadsQuota = downloadsQuota;
        this.transfersQuota = transfersQuota;
        this.resources = resources;
        this.administration = administration;
        this.secured = secured;
        this.enabled = enabled;
        this.passwordChangingAllowed = passwordChangingAllowed;
        this.emailFileTransferAllowed = emailFileTransferAllowed;
        this.usePhoneAuthentication = usePhoneAuthentication;
        this.ignorePasswordAgingRules = ignorePasswordAgingRules;
        this.lastLoginDate = lastLoginDate;
        Assert.notNull(loginRedirection);
        this.loginRedirection = loginRedirection;
        Assert.notNull(options);
        this.options = options;
    }

    public Account(String username, String login, char[] password, VirtualFileDescriptor[] resources, Date expirationDate) {
        this(
            username,
            login,
            new Password(password),
            new LinkedHashSet(),
            null, null, new String [] {},
            null,
            expirationDate,
            null, null, null,
            resources,
            null,
            false,
            true,
            false,
            false,
            false,
            false,
            new DirectoryRedirection(),
            null,
            new HashMap());
    }


    public Account(String username, String login, byte[] passwordHash, VirtualFileDescriptor[] resources, Date expirationDate) {
        this(username, login, new char[0], resources, expirationDate);
        setPasswordHash(passwordHash);
    }

    public Account(Account another) {
        this(
            another.username,
            another.login,
            new Password(another.password),
            new LinkedHashSet(another.groups),
            another.emailAddress,
            another.phone,
            another.bindedKeys,
            another.owner,
            another.expirationDate,
            another.uploadsQuota != null ? new Quota(another.uploadsQuota) : null,
            another.downloadsQuota != null ? new Quota(another.downloadsQuota) : null,
            another.transfersQuota != null ? new Quota(another.transfersQuota) : null,
            another.resources,
            another.administration != null ?  new DomainAdministration(another.administration) : null,
            another.secured,
            another.enabled,
            another.passwordChangingAllowed,
            another.emailFileTransferAllowed,
            another.usePhoneAuthentication,
            another.ignorePasswordAgingRules,
	        another.loginRedirection,
            another.lastLoginDate,
            new HashMap(another.options));
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        Assert.notNull(login);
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

    /**
     * Returns just one group.
     */
    public String getGroupName() {
        return groups.size() > 0 ? groups.iterator().next() : null;
    }

    /**
     * Adds single group to groups list.
     */
    public void setGroupName(String groupName) {
        addGroup(groupName);
    }

    public Set<String> getGroups() {
        return groups;
    }

    public void setGroups(Set<String> groups) {
        this.groups = new LinkedHashSet<String>(groups);
    }

    public void addGroup(String groupName) {
        Assert.isValidString(groupName);
        groups.add(groupName);
    }

    public void removeGroup(String groupName) {
        groups.remove(groupName);
    }

    public boolean isMemberOfGroup(String groupName) {
        return groups.contains(groupName);
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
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

    public boolean isOwnerOf(Account another) {
        return login.equals(another.getOwner());
    }

    public boolean isOwnedBy(String user) {
        return user.equals(owner);
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isExpired() {
        return expirationDate != null && expirationDate.getTime() < System.currentTimeMillis();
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

    public boolean getPasswordChangingAllowed() {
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
        Assert.notNull(loginRedirection);
        this.loginRedirection = loginRedirection;
    }

    public Map getOptions() {
        return options;
    }

    public void setOptions(Map options) {
        this.options = options;
    }

    public Password password() {
        return password;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !getClass().equals(o.getClass())) return false;
        Account another = (Account) o;
        return login.equals(another.login);
    }

    public int hashCode() {
        return login.hashCode();
    }

    public String toString() {
        return login;
    }
}

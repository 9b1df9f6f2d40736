package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.SessionAttributes;
import com.elrorio.inet.mft.CheckUsersCountRequest;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.GetAccountTemplatesRequest;
import com.elrorio.inet.mft.GetDirectoryMonitorsRequest;
import com.elrorio.inet.mft.GetDlpRulesRequest;
import com.elrorio.inet.mft.GetLicenseRequest;
import com.elrorio.inet.mft.GetResourcesRequest;
import com.elrorio.inet.mft.GetSystemKeystoreRequest;
import com.elrorio.inet.mft.GetTransferQuotasRequest;
import com.elrorio.inet.mft.GroupService;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.UsersCountRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.transport.web.Storage;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.IteratorUtils;
import com.elrorio.util.PartnerListener;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServiceException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.adapters.EqualTo;
import com.elrorio.util.resources.ResourceDescriptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ViewHelper {

    private static final String MANAGED_USER_KEY = decodeString("");
    private static final String MANAGED_USER_MODIFIED_KEY = decodeString("");
    private static final String KEY_PROVIDER_KEY = decodeString("");
    private static final String DLP_ENTRIES_KEY = decodeString("");
    private static final String USERS_ID_LOGIN_CACHE_KEY = decodeString("");

    private static final String DATE_PATTERN = decodeString("");

    private final RequestContext context;
    private final Account account;
    private final AccountStorage storage;

    private final SimpleDateFormat dateFormat;

    private String userId;
    private String ipAccessId;
    private String resourceId;
    private String templateId;
    private String dlpEntryId;

    public ViewHelper(RequestContext context, Account account) {
        Assert.notNull(context);

        this.context = context;
        this.account = account;
        this.storage = new AccountStorage(context.getDomainContext());
        this.dateFormat = new SimpleDateFormat(DATE_PATTERN);
    }

    // Constant strings are stored XOR-masked with a repeating five-value key.
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIpAccessId(String ipAccessId) {
        this.ipAccessId = ipAccessId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setDlpEntryId(String dlpEntryId) {
        this.dlpEntryId = dlpEntryId;
    }

    public Account getAccount() {
        return account;
    }

    public String getDateFormatPattern() {
        return dateFormat.toPattern();
    }

    public boolean isSystemPgpKeyAssignmentAllowed() {
        return isDomainAdministrator(account) && account.getAdministration().isAllowSystemPgpKeyAssignment();
    }

    public boolean isGroupAssignmentAllowed() {
        return isDomainAdministrator(account) && account.getAdministration().isAllowGroupAssignment();
    }

    public boolean isPhoneAuthenticationAllowed() {
        return isDomainAdministrator(account) && account.getAdministration().isAllowSetPhoneAuth();
    }

    public boolean isResourceMappingAllowed() {
        return isDomainAdministrator(account) && account.getAdministration().isAllowResourceMapping();
    }

    public boolean isShareQuotas() {
        if (isDomainAdministrator(account) && account.getAdministration().isShareQuotas()) {
            if (userId == null) {
                return true;
            } else {
                Account managedAccount = findUser(userId);
                return managedAccount != null && account.isOwnerOf(managedAccount);
            }
        }
        return false;
    }

    public boolean isVerifyCurrentPassword() {
        if (isDomainAdministrator(account)) {
            Account managedAccount = getManagedUser();
            return managedAccount == null || account.equals(managedAccount);
        }
        return true;
    }

    public String getSsoChangePasswordUrl() {
        return ((OperationContext) SessionAttributes.OPERATION_CONTEXT.get(context.getSession())).ssoChangePasswordUrl;
    }

    public ResourceVO getDefaultRoot() {
        ResourceVO root = findTemplateRoot(findTemplate(templateId));
        if (root == null) {
            root = new ResourceVO();
        }
        if (isDomainAdministrator(account) && account.getAdministration().getRestrictDir() != null) {
            root.path = account.getAdministration().getRestrictDir();
        }
        return root;
    }

    public Set<String> getDomainResourceNames() {
        Set<String> domainResourceNames = new TreeSet<String>();
        for (ResourceDescriptor descriptor : getDomainResources()) {
            domainResourceNames.add(descriptor.getName());
        }
        return Collections.unmodifiableSet(domainResourceNames);
    }

    public Set<String> getDomainGroupNames() {
        Set<String> domainGroupNames = new TreeSet<String>();
        for (Group domainGroup : getDomainGroups()) {
            domainGroupNames.add(domainGroup.getName());
        }
        return Collections.unmodifiableSet(domainGroupNames);
    }

    public Map<String, TemplateVO> getAccountTemplatesVO() {
        Map<String, TemplateVO> result = new HashMap<String, TemplateVO>();
        for (TemplateVO template : toValueObjects(templatesAllowedTo(account), new TemplateVO.Converter())) {
            result.put(template.getId(), template);
        }
        return result;
    }

    public TemplateVO getDefaultAccountTemplateVO() {
        String defaultTemplateName = AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE.getName();
        Map<String, TemplateVO> accountTemplates = getAccountTemplatesVO();
        for (TemplateVO template : accountTemplates.values()) {
            if (template.getName().equals(defaultTemplateName)) {
                return template;
            }
        }
        return !accountTemplates.isEmpty()
                ? accountTemplates.values().iterator().next()
                : null;
    }

    public List<String> getDlpRuleNames() {
        List<String> rules = new ArrayList<String>();
        for (DlpRule rule : getDomainDlpRules()) {
            rules.add(rule.getName());
        }
        return adjustDlpRules(rules);
    }

    public UserVO getTemplateUserVO() {
        if (templateId == null) {
            return null;
        }
        AccountTemplate template = findTemplate(templateId);
        if (template == null) {
            return null;
        }
        String username = template.getUsername() != null
                ? template.getUsername()
                : "";
        return UserVO.valueOf(template.createAccount(username, "", new char[0]));
    }

    public Iterator<DirectoryMonitor> getManagedUserDirectoryMonitors() {
        if (userId == null) {
            return null;
        }
        Account managed = findUser(userId);
        if (managed == null) {
            return null;
        }
        final String owner = managed.getLogin();
        return IteratorUtils.filter(
                getDirectoryMonitors(),
                new UnaryPredicate<DirectoryMonitor>() {
                    public boolean evaluate(DirectoryMonitor monitor) {
                        return owner.equals(monitor.getOwner());
                    }
                });
    }

    public AccountTransferQuota getManagedUserUsedQuota() {
        if (userId == null) {
            return null;
        }
        Account managed = findUser(userId);
        return managed != null
                ? getQuotasFor(managed)
                : null;
    }

    public ResourceVO getManagedResourceVO() {
        VirtualFileDescriptor vfd = getManagedResource();
        return vfd != null
                ? ResourceVO.valueOf(vfd)
                : null;
    }

    public DlpEntryVO getManagedDlpEntryVO() {
        if (dlpEntryId == null) {
            return null;
        }
        for (DlpEntryVO entry : getManagedDlpEntriesVO()) {
            if (dlpEntryId.equals(entry.getId())) {
                return entry;
            }
        }
        return null;
    }

    public List<DlpEntryVO> getManagedDlpEntriesVO() {
        List<DlpEntryVO> entriesVO = new LinkedList<DlpEntryVO>();
        List<DataLossPrevention.Entry> entries = getDlpEntries();
        if (entries != null) {
            for (DataLossPrevention.Entry entry : entries) {
                entriesVO.add(DlpEntryVO.valueOf(entry));
            }
        }
        return entriesVO;
    }

    public IpAccessMaskVO getManagedIpAccessVO() {
        if (ipAccessId == null) {
            return null;
        }
        MaskIPAccessVerifier.IPMask mask = findIpAccessMask(getManagedUser(), ipAccessId);
        return mask != null
                ? IpAccessMaskVO.valueOf(mask)
                : null;
    }

    public UserVO getManagedUserVO() {
        if (account == null) {
            return null;
        }
        Account managedAccount = getManagedUser();
        if (managedAccount == null) {
            return null;
        }
        UserVO userVO = UserVO.valueOf(managedAccount);
        if (new IsForcePasswordChanging(account).evaluate(managedAccount)) {
            userVO.forcePasswordChanging();
        }
        return userVO;
    }

    public Collection<UserVO> getManagedUsersVO() {
        if (account == null) {
            return Collections.emptyList();
        }
        List<UserVO> users = toValueObjects(accountsManagedBy(account), new UserVO.Converter());

        int index = users.indexOf(UserVO.valueOf(account));
        if (index == -1) {
            return Collections.emptyList();
        }

        UserVO self = users.get(index);
        if (self != null) {
            self.setSelfAccount(true);
        }

        updateIdLoginCache(users);
        return users;
    }

    public Collection<String> getPgpSystemKeys() {
        if (!isSystemPgpKeyAssignmentAllowed()) {
            return Collections.emptyList();
        }
        try {
            PgpKeystore systemKeys = context.postDomainRequest(new GetSystemKeystoreRequest()).getKeystore();
            List<String> systemKeysFlat = new LinkedList<String>();
            systemKeysFlat.addAll(Arrays.asList(systemKeys.getPublicAliases()));
            systemKeysFlat.addAll(Arrays.asList(systemKeys.getSecretAliases()));
            return systemKeysFlat;
        } catch (RequestException ex) {
            return Collections.emptyList();
        }
    }

    public AccountTemplate findTemplate(String templateId) {
        return templateId != null
                ? CollectionUtils.find(getDomainTemplates(), new TemplateVO.Finder(templateId))
                : null;
    }

    protected Account findUser(String userId) {
        if (userId == null || account == null) {
            return null;
        }

        String login = userIdLoginCache().get(userId);
        if (login != null) {
            Account account = storage.find(login);
            if (account != null && new IsManaged(this.account).evaluate(account)) {
                return account;
            }
        }
        return CollectionUtils.find(accountsManagedBy(account), new UserVO.Finder(userId));
    }

    protected VirtualFileDescriptor findResourceById(VirtualFileDescriptor[] resources, String vfdId) {
        return resources != null
                ? CollectionUtils.find(resources, new ResourceVO.Finder(vfdId))
                : null;
    }

    protected MaskIPAccessVerifier.IPMask findIpAccessMask(Account user, String maskId) {
        return user != null
                ? CollectionUtils.find(getIpAccessMasks(user.getIpAccessVerifier()), new IpAccessMaskVO.Finder(maskId))
                : null;
    }

    protected DataLossPrevention.Entry findDlpEntry(String id, List<DataLossPrevention.Entry> entries) {
        return CollectionUtils.find(entries, new DlpEntryVO.Finder(id));
    }

    protected Account getManagedUser() {
        if (userId == null) {
            return null;
        }

        Account userAccount = findUser(userId);
        if (userAccount == null) {
            return null;
        }

        Account managedUser = (Account) context.getHttpSessionAttribute(MANAGED_USER_KEY);
        if (managedUser == null) {
            managedUser = new Account(userAccount);
            context.removeHttpSessionAttribute(MANAGED_USER_MODIFIED_KEY);
        }

        if (managedUser.equals(userAccount) && !isManagedUserModified()) {
            return managedUser;
        }
        managedUser = new Account(userAccount);
        context.setHttpSessionAttribute(MANAGED_USER_KEY, managedUser);
        context.removeHttpSessionAttribute(MANAGED_USER_MODIFIED_KEY);
        return managedUser;
    }

    protected void removeManagedUser() {
        context.removeHttpSessionAttribute(MANAGED_USER_KEY);
        context.removeHttpSessionAttribute(MANAGED_USER_MODIFIED_KEY);
        context.removeHttpSessionAttribute(KEY_PROVIDER_KEY);
        context.removeHttpSessionAttribute(DLP_ENTRIES_KEY);
    }

    private boolean isManagedUserModified() {
        return Boolean.TRUE.equals(context.getHttpSessionAttribute(MANAGED_USER_MODIFIED_KEY));
    }

    private void setManagedUserModified() {
        context.setHttpSessionAttribute(MANAGED_USER_MODIFIED_KEY, Boolean.TRUE);
    }

    protected VirtualFileDescriptor getManagedResource() {
        if (resourceId == null) {
            return null;
        }
        Account managedUser = getManagedUser();
        return managedUser != null
                ? findResourceById(managedUser.getResources(), resourceId)
                : null;
    }

    protected KeyProvider getKeyProvider() {
        return (KeyProvider) context.getHttpSessionAttribute(KEY_PROVIDER_KEY);
    }

    protected void setKeyProvider(KeyProvider keyProvider) {
        context.setHttpSessionAttribute(KEY_PROVIDER_KEY, keyProvider);
    }

    protected List<DataLossPrevention.Entry> getDlpEntries() {
        return (List<DataLossPrevention.Entry>) context.getHttpSessionAttribute(DLP_ENTRIES_KEY);
    }

    protected void setDlpEntries(List<DataLossPrevention.Entry> entries) {
        context.setHttpSessionAttribute(DLP_ENTRIES_KEY, entries);
    }

    protected ResourceVO findTemplateRoot(AccountTemplate template) {
        if (template != null) {
            for (VirtualFileDescriptor resource : template.getResources()) {
                if (PathUtils.isRoot(resource.getPath())) {
                    return ResourceVO.valueOf(resource);
                }
            }
        }
        return null;
    }

    protected void storeAccount(Account account) {
        storage.update(account);
        setManagedUserModified();
    }

    protected void deleteAccount(Account account, boolean deleteOwnedAccounts) {
        storage.delete(account);
        if (deleteOwnedAccounts) {
            for (Iterator<Account> owned = accountsOwnedBy(account); owned.hasNext(); ) {
                deleteAccount(owned.next(), deleteOwnedAccounts);
            }
        }
    }

    protected boolean isLicenseUsersCountExceed() {
        try {
            int maxUsers = context.getDomainContext().execute(new UsersCountRequest()).getCount();
            context.postApplicationRequest(new CheckUsersCountRequest(maxUsers));
            return false;
        } catch (RequestException ex) {
            return true;
        }
    }

    protected String getLicenseDisplayName() {
        try {
            return context.postApplicationRequest(new GetLicenseRequest()).getLicense().getType();
        } catch (RequestException ex) {
            throw new Storage.StorageException(ex);
        }
    }

    protected List<MaskIPAccessVerifier.IPMask> getIpAccessMasks(IPAccessVerifier ipAccessVerifier) {
        if (ipAccessVerifier instanceof MaskIPAccessVerifier) {
            return Collections.unmodifiableList(((MaskIPAccessVerifier) ipAccessVerifier).getMasks());
        }
        return Collections.emptyList();
    }

    protected boolean isAccountExist(final String login) {
        if (userIdLoginCache().containsValue(login)) {
            return true;
        }

        return CollectionUtils.find(storage.findAll(), new UnaryPredicate<Account>() {
            public boolean evaluate(Account account) {
                return account.getLogin().equals(login);
            }
        }) != null;
    }

    protected Iterator<Account> accountsOwnedBy(Account account) {
        return IteratorUtils.filter(
                storage.findAll(),
                new IsOwner(account));
    }

    protected Iterator<Account> accountsManagedBy(Account account) {
        return IteratorUtils.filter(
                storage.findAll(),
                new IsManaged(account));
    }

    protected Iterator<AccountTemplate> templatesAllowedTo(Account account) {
        return IteratorUtils.filter(
                getDomainTemplates(),
                new IsAllowedTemplate(account.getAdministration().getAllowedTemplates()));
    }

    protected int getOwnedUsersCount(Account account) {
        int ownedUsersCount = 0;
        for (Iterator iterator = accountsOwnedBy(account); iterator.hasNext(); ) {
            ownedUsersCount++;
            iterator.next();
        }
        return ownedUsersCount;
    }

    private Group[] getDomainGroups() {
        try {
            return new GroupService(context.getDomainContext()).getGroups().toArray();
        } catch (ServiceException ex) {
            throw new Storage.StorageException(ex);
        }
    }

    private ResourceDescriptor[] getDomainResources() {
        try {
            return context.postDomainRequest(new GetResourcesRequest()).getResources();
        } catch (RequestException ex) {
            throw new Storage.StorageException(ex);
        }
    }

    private AccountTemplate[] getDomainTemplates() {
        try {
            return context.postDomainRequest(new GetAccountTemplatesRequest()).getTemplates();
        } catch (RequestException ex) {
            throw new Storage.StorageException(ex);
        }
    }

    private List<DlpRule> getDomainDlpRules() {
        try {
            String domainName = context.getDomainContext().getName();
            return context.postApplicationRequest(new GetDlpRulesRequest(domainName)).getRules();
        } catch (RequestException ex) {
            throw new Storage.StorageException(ex);
        }
    }

    private DirectoryMonitor[] getDirectoryMonitors() {
        try {
            return context.postDomainRequest(new GetDirectoryMonitorsRequest()).getMonitors();
        } catch (RequestException ex) {
            throw new Storage.StorageException(ex);
        }
    }

    private AccountTransferQuota getQuotasFor(Account account) {
        try {
            GetTransferQuotasRequest getQuotasRequest = new GetTransferQuotasRequest((Domain) context.getDomainContext());
            Map<String, AccountTransferQuota> quotas = context.postApplicationRequest(getQuotasRequest).getQuotas();
            for (Map.Entry<String, AccountTransferQuota> quota : quotas.entrySet()) {
                if (account.getLogin().equals(quota.getKey())) {
                    return quota.getValue();
                }
            }
            return new AccountTransferQuota(account);
        } catch (RequestException ex) {
            return new AccountTransferQuota(account);
        }
    }

    private boolean isDomainAdministrator(Account account) {
        return account != null && account.getAdministration() != null;
    }

    private <T, V> List<V> toValueObjects(Iterator<T> iterator, UnaryFunction<T, V> converter) {
        return CollectionUtils.toList(
                PartnerListener.transform(iterator, converter));
    }

    private Map<String, String> userIdLoginCache() {
        Map<String, String> cache = (Map<String, String>) context.getHttpSessionAttribute(USERS_ID_LOGIN_CACHE_KEY);
        if (cache == null) {
            cache = new HashMap<String, String>();
            context.setHttpSessionAttribute(USERS_ID_LOGIN_CACHE_KEY, cache);
        }
        return cache;
    }

    private void updateIdLoginCache(List<UserVO> users) {
        Map<String, String> cache = userIdLoginCache();
        cache.clear();
        for (UserVO user : users) {
            cache.put(user.getId(), user.getLogin());
        }
    }

    private List<String> adjustDlpRules(List<String> rules) {
        List<DataLossPrevention.Entry> entries = getDlpEntries();
        if (entries != null) {
            for (DataLossPrevention.Entry entry : entries) {
                rules.remove(entry.getRuleName());
            }
        }

        DlpEntryVO entryVO = getManagedDlpEntryVO();
        if (entryVO != null) {
            rules.add(0, entryVO.getRule());
        }
        return rules;
    }

    private static class Constant<T> extends UnaryPredicate<T> {

        private final boolean constant;

        private Constant(boolean constant) {
            this.constant = constant;
        }

        public boolean evaluate(T object) {
            return constant;
        }
    }

    private static class IsAllowedTemplate extends UnaryPredicate<AccountTemplate> {

        private final Set<String> templateNames;

        private IsAllowedTemplate(String... templateNames) {
            this.templateNames = templateNames != null
                    ? new HashSet<String>(Arrays.asList(templateNames))
                    : Collections.<String>emptySet();
        }

        public boolean evaluate(AccountTemplate object) {
            return templateNames.isEmpty() || templateNames.contains(object.getName());
        }
    }

    private static class IsOwner extends UnaryPredicate<Account> {

        private final Account owner;

        private IsOwner(Account owner) {
            Assert.notNull(owner);
            this.owner = owner;
        }

        public boolean evaluate(Account account) {
            return owner.isOwnerOf(account);
        }
    }

    private class IsForcePasswordChanging extends UnaryPredicate.And<Account> {

        private IsForcePasswordChanging(final Account account) {
            super(UnaryPredicate.not(new EqualTo(account)), new IsManaged(account));
        }
    }

    private class IsManaged extends UnaryPredicate.And<Account> {

        private IsManaged(final Account account) {
            super(new Constant<Account>(account.getAdministration() != null),
                    new IsOwner(account).or(new EqualTo(account))
                            .or(new Constant<Account>(account.getAdministration() != null
                                    && account.getAdministration().isManageNonOwned())));
        }
    }
    public static boolean earlyExitEnabled = false;

}

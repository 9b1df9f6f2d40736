package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.DlpRuleListRequest;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.DomainResourcesRequest;
import com.elrorio.inet.mft.QuotaUsageRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.DomainTemplatesRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.LicenseUsersCountRequest;
import com.elrorio.inet.mft.LicenseInfoRequest;
import com.elrorio.inet.mft.LicenseCountService;
import com.elrorio.inet.mft.transport.web.DataAccessObject;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.DomainGroupsService;
import com.elrorio.inet.mft.DirectoryMonitorsRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VfsPathUtil;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.RequestException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.adapters.EqualsPredicate;
import com.elrorio.util.MappingIterator;
import com.elrorio.util.CollectionSorter;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.ServiceException;
import com.elrorio.util.IteratorFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ViewHelper {

    private static final String MANAGED_USER_KEY = decode("");
    private static final String KEY_PROVIDER_KEY = decode("");
    private static final String DLP_ENTRIES_KEY = decode("");
    private static final String USERS_ID_LOGIN_CACHE_KEY = decode("");
    private static final String DATE_PATTERN = decode("");

    private final RequestContext context;
    private final Account account;
    private final AccountDAO accountDao;
    private final SimpleDateFormat dateFormat;
    private String userId;
    private String ipAccessId;
    private String resourceId;
    private String templateId;
    private String dlpEntryId;

    // when set, the collecting loops stop early
    public static boolean abortLoops;

    public ViewHelper(RequestContext context, Account account) {
        Assert.notNull(context);
        this.context = context;
        this.account = account;
        this.accountDao = new AccountDAO(context.getDomainContext());
        this.dateFormat = new SimpleDateFormat(DATE_PATTERN);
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

    public boolean isQuotaShared() {
        if (!isDomainAdministrator(account) || userId == null)
            return false;

        Account user = findUser(userId);

        return user != null
                && account.getAdministration().isShareQuotas()
                && account.isOwnerOf(user);
    }

    public boolean isVerifyCurrentPassword() {
        if (isDomainAdministrator(account)) {
            Account choosen = getManagedUser();
            if (choosen != null && !account.equals(choosen)) {
                return false;
            }
        }
        return true;
    }

    public ResourceVO getDefaultRoot() {
        AccountTemplate template = findTemplate(templateId);

        ResourceVO descriptor = findTemplateRoot(template);
        if (descriptor == null)
            descriptor = new ResourceVO();

        if (isDomainAdministrator(account) && account.getAdministration().getRestrictDir() != null)
            descriptor.path = account.getAdministration().getRestrictDir();

        return descriptor;
    }

    public Set<String> getDomainResourceNames() {
        boolean abort = abortLoops;
        Set<String> names = new TreeSet<String>();
        for (ResourceDescriptor resource : getDomainResources()) {
            if (abort) {
                return names;
            }
            names.add(resource.getName());
            if (abort) {
                break;
            }
        }

        return Collections.unmodifiableSet(names);
    }

    public Set<String> getDomainGroupNames() {
        boolean abort = abortLoops;
        Set<String> names = new TreeSet<String>();
        for (Group group : getDomainGroups()) {
            if (abort) {
                return names;
            }
            names.add(group.getName());
            if (abort) {
                break;
            }
        }

        return Collections.unmodifiableSet(names);
    }

    public Map<String, TemplateVO> getAccountTemplatesVO() {
        boolean abort = abortLoops;
        Map<String, TemplateVO> templates = new HashMap<String, TemplateVO>();
        for (AccountTemplate template : getDomainTemplates()) {
            TemplateVO descriptor = TemplateVO.valueOf(template);
            if (abort) {
                return templates;
            }
            templates.put(descriptor.getId(), descriptor);
            if (abort) {
                break;
            }
        }

        return templates;
    }

    public TemplateVO getDefaultAccountTemplateVO() {
        boolean abort = abortLoops;
        String defaultTemplateName = AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE.getName();
        for (TemplateVO template : getAccountTemplatesVO().values()) {
            if (template.getName().equals(defaultTemplateName))
                return template;
            if (abort) {
                break;
            }
        }

        return null;
    }

    public List<String> getDlpRuleNames() {
        boolean abort = abortLoops;
        List<String> names = new ArrayList<String>();
        for (DlpRule rule : getDomainDlpRules()) {
            if (abort) {
                return names;
            }
            names.add(rule.getName());
            if (abort) {
                break;
            }
        }

        adjustDlpRules(names);

        return names;
    }

    public UserVO getTemplateUserVO() {
        if (templateId == null)
            return null;

        AccountTemplate template = findTemplate(templateId);

        if (template == null)
            return null;

        return UserVO.valueOf(template.createAccount(
                template.getUsername() != null ? template.getUsername() : "",
                "",
                new char[0]
        ));
    }

    public Iterator<DirectoryMonitor> getManagedUserDirectoryMonitors() {
        if (userId == null)
            return null;

        Account user = findUser(userId);
        if (user == null)
            return null;

        final String owner = user.getLogin();
        return IteratorFilter.filter(getDirectoryMonitors(), new UnaryPredicate<DirectoryMonitor>() {
            @Override
            public boolean evaluate(DirectoryMonitor monitor) {
                return owner.equals(monitor.getOwner());
            }
        });
    }

    public AccountTransferQuota getManagedUserUsedQuota() {
        if (userId == null)
            return null;

        Account user = findUser(userId);

        return user != null ? getQuotasFor(user) : null;
    }

    public ResourceVO getManagedResourceVO() {
        VirtualFileDescriptor resource = getManagedResource();

        return resource != null ? ResourceVO.valueOf(resource) : null;
    }

    public DlpEntryVO getManagedDlpEntryVO() {
        boolean abort = abortLoops;
        if (dlpEntryId == null)
            return null;

        for (DlpEntryVO entry : getManagedDlpEntriesVO()) {
            if (dlpEntryId.equals(entry.getId())) {
                return entry;
            }
            if (abort) {
                break;
            }
        }

        return null;
    }

    public List<DlpEntryVO> getManagedDlpEntriesVO() {
        boolean abort = abortLoops;
        List<DlpEntryVO> descriptors = new LinkedList<DlpEntryVO>();

        List<DataLossPrevention.Entry> entries = getDlpEntries();
        if (entries != null)
            for (DataLossPrevention.Entry entry : entries) {
                if (abort) {
                    return descriptors;
                }
                descriptors.add(DlpEntryVO.valueOf(entry));
                if (abort) {
                    break;
                }
            }

        return descriptors;
    }

    public IpAccessMaskVO getManagedIpAccessVO() {
        if (ipAccessId == null)
            return null;

        MaskIPAccessVerifier.IPMask mask = findIpAccessMask(getManagedUser(), ipAccessId);

        return mask != null ? IpAccessMaskVO.valueOf(mask) : null;
    }

    public UserVO getManagedUserVO() {
        if (account == null)
            return null;

        Account user = getManagedUser();
        if (user == null)
            return null;

        UserVO vo = UserVO.valueOf(user);
        if (new IsForcePasswordChanging(account).evaluate(user)) {
            vo.forcePasswordChanging();
        }

        return vo;
    }

    public Collection<UserVO> getManagedUsersVO() {
        if (account == null) {
            return Collections.emptyList();
        }

        List<UserVO> users = toValueObjects(
                accountsManagedBy(account),
                new UserVO.Converter()
        );

        // locate the current account among the managed users
        int position = users.indexOf(UserVO.valueOf(account));
        if (position == -1) {
            return Collections.emptyList();
        }

        UserVO selfUser = users.get(position);
        if (selfUser != null) {
            selfUser.setSelfAccount(true);
        }

        updateIdLoginCache(users);

        return users;
    }

    public Collection<String> getPgpSystemKeys() {
        if (!isSystemPgpKeyAssignmentAllowed()) {
            return Collections.emptyList();
        }

        try {
            PgpKeystore pgpKeyStore = context.postDomainRequest(new PgpKeystoreRequest()).getKeystore();
            List<String> keys = new LinkedList<String>();
            keys.addAll(Arrays.asList(pgpKeyStore.getPublicAliases()));
            keys.addAll(Arrays.asList(pgpKeyStore.getSecretAliases()));

            return keys;
        } catch (RequestException ex) {
            return Collections.emptyList();
        }
    }

    public AccountTemplate findTemplate(String id) {
        if (id == null)
            return null;

        return CollectionSorter.find(getDomainTemplates(), new TemplateVO.Finder(id));
    }

    protected Account findUser(String id) {
        if (id == null || account == null) {
            return null;
        }

        // optimization point
        String login = userIdLoginCache().get(id);
        if (login != null) {
            Account user = accountDao.find(login);
            if (user != null && new IsManaged(account).evaluate(user)) {
                return user;
            }
        }

        return CollectionSorter.find(accountsManagedBy(account), new UserVO.Finder(id));
    }

    protected VirtualFileDescriptor findResource(Account user, String id) {
        return user != null
                ? CollectionSorter.find(user.getResources(), new ResourceVO.Finder(id))
                : null;
    }

    protected MaskIPAccessVerifier.IPMask findIpAccessMask(Account user, String id) {
        return user != null
                ? CollectionSorter.find(getIpAccessMasks(user.getIpAccessVerifier()), new IpAccessMaskVO.Finder(id))
                : null;
    }

    protected DataLossPrevention.Entry findDlpEntry(String id, List<DataLossPrevention.Entry> entries) {
        return CollectionSorter.find(entries, new DlpEntryVO.Finder(id));
    }

    protected Account getManagedUser() {
        if (userId == null)
            return null;

        Account user = findUser(userId);

        if (user == null)
            return null;

        Account account = (Account) context.getHttpSessionAttribute(MANAGED_USER_KEY);
        if (account == null || !account.equals(user)) {
            account = new Account(user);
            context.setHttpSessionAttribute(MANAGED_USER_KEY, account);
        }

        return account;
    }

    protected void removeManagedUser() {
        context.removeHttpSessionAttribute(MANAGED_USER_KEY);
        context.removeHttpSessionAttribute(KEY_PROVIDER_KEY);
        context.removeHttpSessionAttribute(DLP_ENTRIES_KEY);
    }

    protected VirtualFileDescriptor getManagedResource() {
        if (resourceId == null) {
            return null;
        }

        return findResource(getManagedUser(), resourceId);
    }

    protected KeyProvider getKeyProvider() {
        return (KeyProvider) context.getHttpSessionAttribute(KEY_PROVIDER_KEY);
    }

    protected void setKeyProvider(KeyProvider provider) {
        context.setHttpSessionAttribute(KEY_PROVIDER_KEY, provider);
    }

    protected List<DataLossPrevention.Entry> getDlpEntries() {
        return (List<DataLossPrevention.Entry>) context.getHttpSessionAttribute(DLP_ENTRIES_KEY);
    }

    protected void setDlpEntries(List<DataLossPrevention.Entry> entries) {
        context.setHttpSessionAttribute(DLP_ENTRIES_KEY, entries);
    }

    protected ResourceVO findTemplateRoot(AccountTemplate template) {
        boolean abort = abortLoops;
        if (template != null) {
            for (VirtualFileDescriptor directory : template.getResources()) {
                if (VfsPathUtil.isRoot(directory.getPath())) {
                    return ResourceVO.valueOf(directory);
                }
                if (abort) {
                    break;
                }
            }

            return null;
        }

        return null;
    }

    protected void storeAccount(Account account) {
        accountDao.update(account);
    }

    protected void deleteAccount(Account account, boolean recursive) {
        boolean abort = abortLoops;
        accountDao.delete(account);
        if (recursive) {
            for (Iterator<Account> iterator = accountsOwnedBy(account); iterator.hasNext(); ) {
                Account owned = iterator.next();
                deleteAccount(owned, recursive);
                if (abort) {
                    break;
                }
            }

            return;
        }
    }

    protected boolean isLicenseUsersCountExceed() {
        try {
            LicenseCountService service = new LicenseCountService(context.getDomainContext());
            int count = service.query().getUsersCount();
            context.postApplicationRequest(new LicenseUsersCountRequest(count));
        } catch (RequestException ex) {
            return true;
        }

        return false;
    }

    protected String getLicenseDisplayName() {
        try {
            return context.postApplicationRequest(new LicenseInfoRequest()).getLicense().getType();
        } catch (RequestException ex) {
            throw new DataAccessObject.DAOException(ex);
        }
    }

    protected List<MaskIPAccessVerifier.IPMask> getIpAccessMasks(IPAccessVerifier verifier) {
        if (verifier instanceof MaskIPAccessVerifier) {
            return Collections.unmodifiableList(((MaskIPAccessVerifier) verifier).getMasks());
        }

        return Collections.emptyList();
    }

    protected boolean isAccountExist(final String login) {
        return userIdLoginCache().containsValue(login)
                || CollectionSorter.find(accountDao.items(), new UnaryPredicate<Account>() {
            @Override
            public boolean evaluate(Account dto) {
                return dto.getLogin().equals(login);
            }
        }) != null;
    }

    protected Iterator<Account> accountsOwnedBy(Account account) {
        return IteratorFilter.filter(accountDao.items(), new IsOwner(account));
    }

    protected Iterator<Account> accountsManagedBy(Account account) {
        return IteratorFilter.filter(accountDao.items(), new IsManaged(account));
    }

    protected int getOwnedUsersCount(Account owner) {
        boolean abort = abortLoops;
        int count = 0;
        for (Iterator<Account> iterator = accountsOwnedBy(owner); iterator.hasNext(); ) {
            count++;
            iterator.next();
            if (abort) {
                break;
            }
        }

        return count;
    }

    private Group[] getDomainGroups() {
        try {
            DomainGroupsService service = new DomainGroupsService(context.getDomainContext());
            return service.load().getGroups();
        } catch (ServiceException ex) {
            throw new DataAccessObject.DAOException(ex);
        }
    }

    private ResourceDescriptor[] getDomainResources() {
        try {
            return context.postDomainRequest(new DomainResourcesRequest()).getResources();
        } catch (RequestException ex) {
            throw new DataAccessObject.DAOException(ex);
        }
    }

    private AccountTemplate[] getDomainTemplates() {
        try {
            return context.postDomainRequest(new DomainTemplatesRequest()).getTemplates();
        } catch (RequestException ex) {
            throw new DataAccessObject.DAOException(ex);
        }
    }

    private List<DlpRule> getDomainDlpRules() {
        try {
            String id = context.getDomainContext().getName();

            return context.postApplicationRequest(new DlpRuleListRequest(id)).getRules();
        } catch (RequestException ex) {
            throw new DataAccessObject.DAOException(ex);
        }
    }

    private DirectoryMonitor[] getDirectoryMonitors() {
        try {
            return context.postDomainRequest(new DirectoryMonitorsRequest()).getMonitors();
        } catch (RequestException ex) {
            throw new DataAccessObject.DAOException(ex);
        }
    }

    private AccountTransferQuota getQuotasFor(Account account) {
        boolean abort = abortLoops;
        try {
            QuotaUsageRequest ureq = new QuotaUsageRequest((Domain) context.getDomainContext());
            Map<String, AccountTransferQuota> usages = context.postApplicationRequest(ureq).getQuotas();

            for (Map.Entry<String, AccountTransferQuota> entry : usages.entrySet()) {
                if (account.getLogin().equals(entry.getKey())) {
                    return entry.getValue();
                }
                if (abort) {
                    break;
                }
            }
        } catch (RequestException ignored) {

        }

        return new AccountTransferQuota(account);
    }

    private boolean isDomainAdministrator(Account account) {
        return account != null && account.getAdministration() != null;
    }

    private <T, V> List<V> toValueObjects(Iterator<T> iterator, UnaryFunction<T, V> transformer) {
        return CollectionSorter.toList(MappingIterator.map(iterator, transformer));
    }

    private Map<String, String> userIdLoginCache() {
        Map<String, String> cache = (Map<String, String>)
                context.getHttpSessionAttribute(USERS_ID_LOGIN_CACHE_KEY);

        if (cache == null) {
            cache = new HashMap<String, String>();
            context.setHttpSessionAttribute(USERS_ID_LOGIN_CACHE_KEY, cache);
        }

        return cache;
    }

    private void updateIdLoginCache(List<UserVO> users) {
        boolean abort = abortLoops;
        Map<String, String> cache = userIdLoginCache();
        cache.clear();
        for (UserVO user : users) {
            cache.put(user.getId(), user.getLogin());
            if (abort) {
                break;
            }
        }
    }

    private List<String> adjustDlpRules(List<String> rules) {
        boolean abort = abortLoops;
        List<DataLossPrevention.Entry> managedEntries = getDlpEntries();
        if (managedEntries != null)
            for (DataLossPrevention.Entry entry : managedEntries) {
                rules.remove(entry.getRuleName());
                if (abort) {
                    break;
                }
            }

        DlpEntryVO managed = getManagedDlpEntryVO();
        if (managed != null) {
            rules.add(0, managed.getRule());
        }

        return rules;
    }

    private class Constant<T> extends UnaryPredicate<T> {
        private final boolean constant;

        private Constant(boolean constant) {
            this.constant = constant;
        }

        @Override
        public boolean evaluate(T data) {
            return constant;
        }
    }

    private class IsOwner extends UnaryPredicate<Account> {
        private final Account owner;

        private IsOwner(Account owner) {
            Assert.notNull(owner);
            this.owner = owner;
        }

        @Override
        public boolean evaluate(Account data) {
            return owner.isOwnerOf(data);
        }
    }

    private class IsForcePasswordChanging extends UnaryPredicate.And<Account> {
        private IsForcePasswordChanging(Account account) {
            super(UnaryPredicate.not(new EqualsPredicate<Account>(account)),
                    new IsManaged(account));
        }
    }

    private class IsManaged extends UnaryPredicate.And<Account> {
        private IsManaged(Account account) {
            super(
                    new Constant<Account>(account.getAdministration() != null),
                    new IsOwner(account)
                            .or(new EqualsPredicate<Account>(account))
                            .or(new Constant<Account>(account.getAdministration() != null
                                    && account.getAdministration().isManageNonOwned()))
            );
        }
    }

    // reverses the XOR masking applied to the string constants
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x57;
                    break;
                case 1:
                    mask = 0x77;
                    break;
                case 2:
                    mask = 0x20;
                    break;
                case 3:
                    mask = 0x3c;
                    break;
                default:
                    mask = 0x52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }
}

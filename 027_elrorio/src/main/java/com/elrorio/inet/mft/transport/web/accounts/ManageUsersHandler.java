package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.NamedEvent;
import com.elrorio.inet.mft.transport.web.accounts.validator.UserValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.collections.Filter;
import com.elrorio.util.collections.FilterIterator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ManageUsersHandler
    extends AccountMessageHandler
    implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {

    private static final String
        PARAM_ACTION = xorToString(toXorChars("")),
        PARAM_CANCEL = xorToString(toXorChars("")),
        PARAM_SAVE = xorToString(toXorChars("")),
        PARAM_ADD_PATH = xorToString(toXorChars("")),
        PARAM_EDIT_PATH = xorToString(toXorChars("")),
        PARAM_ADD_USER = xorToString(toXorChars("")),
        PARAM_DELETE_USER = xorToString(toXorChars(""));

    private static final String[] stringTable;

    public void handle(ContextBinding context) {
        FtpSession session = context.getSession();
        session.setAttribute(stringTable[13], ManageUsersMsg.class);
        session.bind(ManageUsersMsg.class, this);
        session.setAttribute(stringTable[12], AddUserMsg.class);
        session.bind(AddUserMsg.class, this);
        session.setAttribute(stringTable[11], EditUserMsg.class);
        session.bind(EditUserMsg.class, this);
        session.setAttribute(stringTable[10], DeleteUserMsg.class);
        session.bind(DeleteUserMsg.class, this);
    }

    public void handle(ManageUsersMsg msg) {
        View view;
        if(isAddUser(msg)) {
            view = new RedirectView(stringTable[7]);
        } else if(isDeleteUser(msg)) {
            view = new InternalResourceView(stringTable[8]);
        } else {
            removeManagedAccount(msg);
            Account current = getAccount(msg.getSession());
            view = createManageUsersView(getManagedAccounts(msg.getDomain(), current), current, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(AddUserMsg msg) {
        removeManagedAccount(msg);
        ResponseResult result = msg.getResult();
        Domain domain = msg.getDomain();
        Account current = getAccount(msg.getSession());
        DomainAdministration admin = current.getAdministration();
        if(admin != null && isSave(msg)) {
            UserValidator validator = new UserValidator(current, (SimpleDateFormat) DATE_FORMAT.clone());
            validator.validate(msg, result);
            if(result.isSuccess()) {
                VirtualFileDescriptor root = new VirtualLocalFileDescriptor(VfsPaths.root(), new AccessPermissions(), msg.getRootPath(), true);
                Account account = new Account(msg.getUsername(), msg.getLogin(), msg.getPassword().toCharArray(), new VirtualFileDescriptor[] { root }, null);
                account.setOwner(current.getLogin());
                setupAccount(account, msg, admin, !admin.isShareQuotas());
                AccountUpdateRequest update = new AccountUpdateRequest(domain, account);
                update.execute();
            }
        }
        View view;
        if(isCancel(msg) || isSave(msg) && result.isSuccess()) {
            view = new RedirectView(stringTable[9]);
        } else {
            view = createAddUserView(current, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditUserMsg msg) {
        ResponseResult result = msg.getResult();
        Account current = getAccount(msg.getSession());
        Account managed = getManagedAccount(msg);
        DomainAdministration admin = current.getAdministration();
        if(admin != null && isSave(msg)) {
            UserValidator validator = new UserValidator(current, (SimpleDateFormat) DATE_FORMAT.clone());
            validator.validate(msg, result);
            if(result.isSuccess()) {
                setupAccount(managed, msg, admin, !admin.isShareQuotas() || !current.isOwnerOf(managed));
                setupResources(managed, msg);
                AccountUpdateRequest update = new AccountUpdateRequest(msg.getDomain(), managed);
                update.execute();
                if(current.equals(managed)) {
                    setAccount(managed, msg.getSession());
                }
            }
        }
        View view;
        if(isCancel(msg) || isSave(msg) && result.isSuccess()) {
            removeManagedAccount(msg);
            view = new RedirectView(stringTable[9]);
        } else if(isAddPath(msg)) {
            view = new InternalResourceView(stringTable[16]);
        } else if(isEditPath(msg)) {
            view = new InternalResourceView(stringTable[15]);
        } else {
            view = createEditUserView(current, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(DeleteUserMsg msg) {
        Account current = getAccount(msg.getSession());
        String[] logins = msg.getLogins();
        if(current.getAdministration() != null && logins != null && msg.getRequestContext().isPostMethod()) {
            Domain domain = msg.getDomain();
            Set<Account> managed = getManagedAccounts(domain, current);
            boolean deleteOwnedAccounts = msg.isDeleteOwnedAccounts();
            String[] loginArray = logins;
            int count = loginArray.length;
            for(int i = 0; i < count; i++) {
                String login = loginArray[i];
                if(!current.getLogin().equals(login) && StringTools.isValidString(login) && containsLogin(managed, login)) {
                    deleteUser(domain, login, deleteOwnedAccounts);
                }
            }
        }
        RedirectView view = new RedirectView(stringTable[9]);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private boolean containsLogin(Collection<Account> accounts, String login) {
        for(Account account : accounts) {
            if(login.equals(account.getLogin())) {
                return true;
            }
        }
        return false;
    }

    private void deleteUser(Domain domain, String login, boolean recursivelyDeleteOwnedAccounts) {
        NamedEvent event = new NamedEvent(domain, login);
        event.dispatch();
        if(recursivelyDeleteOwnedAccounts) {
            Iterator it = getOwnedAccounts(domain, login);
            while(it.hasNext()) {
                Account account = (Account) it.next();
                deleteUser(domain, account.getLogin(), recursivelyDeleteOwnedAccounts);
            }
        }
    }

    private void setupAccount(Account account, AddUserMsg msg, DomainAdministration admin, boolean quotas) {
        account.setUsername(msg.getUsername());
        account.setEmailAddress(msg.getEmail());
        account.setPhone(getPhone(msg));
        account.setLoginRedirection(getLoginRedirection(msg));
        if(admin.isAllowGroupAssignment() && msg.isAssignToGroup() && StringTools.isValidString(msg.getGroupName())) {
            account.addGroup(msg.getGroupName());
        }
        try {
            account.setExpirationDate(msg.isExpiresOnDate() ? msg.getExpirationDate((SimpleDateFormat) DATE_FORMAT.clone()) : null);
        } catch(ParseException ex) {
            account.setExpirationDate(null);
        }
        account.setEnabled(msg.isEnabled());
        account.setSecured(msg.isSecured());
        account.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());
        if(admin.isAllowSetPhoneAuth()) {
            account.setUsePhoneAuthentication(msg.isUsePhoneAuthentication());
        }
        if(quotas) {
            account.setUploadsQuota(msg.isUploadsQuotaEnabled() ? new Quota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod()) : null);
            account.setDownloadsQuota(msg.isDownloadsQuotaEnabled() ? new Quota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod()) : null);
            account.setTransfersQuota(msg.isTransfersQuotaEnabled() ? new Quota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod()) : null);
        }
    }

    protected View createManageUsersView(Collection<Account> accounts, Account current, AccountMsg msg) {
        View view = new JstlView(stringTable[18]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(stringTable[19], accounts.toArray(new Account[accounts.size()]));
        view.addObject(stringTable[17], current.getLogin());
        return view;
    }

    private View createAddUserView(Account current, AddUserMsg msg) {
        View view = new JstlView(stringTable[14]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(stringTable[5], getDomainGroupNames(msg.getDomain()));
        view.addObject(stringTable[1], current);
        return view;
    }

    private View createEditUserView(Account current, AddUserMsg msg) {
        Domain domain = msg.getDomain();
        Account user = getManagedAccount(msg);
        View view = new JstlView(stringTable[4]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(stringTable[5], getDomainGroupNames(msg.getDomain()));
        view.addObject(stringTable[0], findRedirectionName(user, REDIRECTIONS));
        view.addObject(stringTable[1], current);
        view.addObject(stringTable[3], "");
        view.addObject(stringTable[6], getAccountQuota(user, domain));
        view.addObject(stringTable[2], getDirectoryMonitors(user, domain));
        return view;
    }

    private boolean isAddUser(AccountMsg msg) {
        return isFormSubmission(PARAM_ADD_USER, msg);
    }

    private boolean isDeleteUser(AccountMsg msg) {
        return isFormSubmission(PARAM_DELETE_USER, msg);
    }

    private boolean isAddPath(AccountMsg msg) {
        return isFormSubmission(PARAM_ADD_PATH, msg);
    }

    private boolean isEditPath(AccountMsg msg) {
        return isFormSubmission(PARAM_EDIT_PATH, msg);
    }

    private boolean isSave(AccountMsg msg) {
        return isFormSubmission(PARAM_SAVE, msg);
    }

    private boolean isCancel(AccountMsg msg) {
        return isFormSubmission(PARAM_CANCEL, msg);
    }

    private boolean isFormSubmission(String s, AccountMsg msg) {
        RequestContext ctx = msg.getRequestContext();
        return ctx.isPostMethod() && (ctx.getParameter(s) != null || s.equals(ctx.getParameter(PARAM_ACTION)));
    }

    private Set<Account> getManagedAccounts(Domain domain, Account current) {
        Set<Account> managed = new HashSet<Account>();
        managed.add(current);
        DomainAdministration admin = current.getAdministration();
        Account[] accounts = getDomainAccounts(domain);
        int count = accounts.length;
        for(int i = 0; i < count; i++) {
            Account account = accounts[i];
            if(admin != null && (admin.isManageNonOwned() || current.isOwnerOf(account))) {
                managed.add(account);
            }
        }
        return managed;
    }

    private Set<String> getDomainGroupNames(Domain domain) {
        Set<String> groups = new TreeSet<String>();
        GroupsEvent event = new GroupsEvent(domain);
        Group[] domainGroups = event.dispatch().getGroups();
        int count = domainGroups.length;
        for(int i = 0; i < count; i++) {
            Group group = domainGroups[i];
            groups.add(group.getName());
        }
        return groups;
    }

    private Account[] getDomainAccounts(Domain domain) {
        AccountsEvent event = new AccountsEvent(domain);
        return event.fire().getAccounts();
    }

    private Iterator getOwnedAccounts(Domain domain, String owner) {
        return FilterIterator.adapt(ArrayIterator.iterator(getDomainAccounts(domain)), new Filter() {
            public boolean accept(Object object) {
                return owner.equals(((Account) object).getOwner());
            }
        });
    }

    // Drops resources whose paths were not submitted and reorders the rest to follow the submitted order.
    private void setupResources(Account account, EditUserMsg msg) {
        List<VirtualFileDescriptor> paths = new ArrayList(Arrays.asList(account.getResources()));
        List editPaths = Arrays.asList(msg.getPaths());
        for(int i = 0; i < paths.size(); i++) {
            VirtualFileDescriptor resource = (VirtualFileDescriptor) paths.get(i);
            int order = editPaths.indexOf(resource.getPath());
            if(order == -1) {
                paths.remove(i--);
            }
        }
        // the remaining resources follow the submitted order
        Collections.sort(paths, new Comparator<VirtualFileDescriptor>() {
            public int compare(VirtualFileDescriptor a, VirtualFileDescriptor b) {
                return editPaths.indexOf(a.getPath()) - editPaths.indexOf(b.getPath());
            }
        });
        account.setResources((VirtualFileDescriptor[]) paths.toArray(new VirtualFileDescriptor[paths.size()]));
    }

    private LoginRedirection getLoginRedirection(AddUserMsg msg) {
        String loginRedirec = msg.getLoginRedirection();
        return REDIRECTIONS.containsKey(loginRedirec) ? REDIRECTIONS.get(loginRedirec) : new DirectoryRedirection();
    }

    private Object findRedirectionName(Account account, Map<String, LoginRedirection> rd) {
        LoginRedirection current = account.getLoginRedirection();
        for(String r: rd.keySet()) {
            if(rd.get(r).getClass() == current.getClass()) {
                return r;
            }
        }
        return null;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for(int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (new int[] { 0x48, 0x57, 0x47, 0x77, 0x27 })[i % 5];
        }
        return new String(chars).intern();
    }

    static {
        stringTable = new String[] {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        };
        DATE_FORMAT = new SimpleDateFormat(xorToString(toXorChars("")));
        REDIRECTIONS = CollectionTools.map(Pair.pair(xorToString(toXorChars("")), new DirectoryRedirection()), Pair.pair(xorToString(toXorChars("")), new ManagementRedirection()));
    }

    private static final SimpleDateFormat DATE_FORMAT;

    private static final Map<String, LoginRedirection> REDIRECTIONS;

}

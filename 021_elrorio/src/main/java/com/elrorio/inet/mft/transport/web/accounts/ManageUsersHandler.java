package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.DomainAccountQuery;
import com.elrorio.inet.mft.datastore.DomainGroupQuery;
import com.elrorio.inet.mft.datastore.UserDeleteTask;
import com.elrorio.inet.mft.transport.web.accounts.validator.UserValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.collections.Filter;
import com.elrorio.util.collections.Function;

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
import java.util.Set;

public class ManageUsersHandler extends AccountMessageHandler implements ManageUsersMsg.Handler, AddUserMsg.Handler,
        EditUserMsg.Handler, DeleteUserMsg.Handler {

    private static final String PARAM_ACTION;
    private static final String PARAM_CANCEL;
    private static final String PARAM_SAVE;
    private static final String PARAM_ADD_PATH;
    private static final String PARAM_EDIT_PATH;
    private static final String PARAM_ADD_USER;
    private static final String PARAM_DELETE_USER;
    private static final SimpleDateFormat DATE_FORMAT;
    private static final String[] LABELS;

    static {
        LABELS = new String[18];
        PARAM_CANCEL = decodeString(toXorChars(""));
        PARAM_ADD_USER = decodeString(toXorChars(""));
        PARAM_EDIT_PATH = decodeString(toXorChars(""));
        PARAM_SAVE = decodeString(toXorChars(""));
        PARAM_ADD_PATH = decodeString(toXorChars(""));
        PARAM_ACTION = decodeString(toXorChars(""));
        PARAM_DELETE_USER = decodeString(toXorChars(""));
        LABELS[0] = decodeString(toXorChars(""));
        LABELS[1] = decodeString(toXorChars(""));
        LABELS[2] = decodeString(toXorChars(""));
        LABELS[3] = decodeString(toXorChars(""));
        LABELS[4] = decodeString(toXorChars(""));
        LABELS[5] = decodeString(toXorChars(""));
        LABELS[6] = decodeString(toXorChars(""));
        LABELS[7] = decodeString(toXorChars(""));
        LABELS[8] = decodeString(toXorChars(""));
        LABELS[9] = decodeString(toXorChars(""));
        LABELS[10] = decodeString(toXorChars(""));
        LABELS[11] = decodeString(toXorChars(""));
        LABELS[12] = decodeString(toXorChars(""));
        LABELS[13] = decodeString(toXorChars(""));
        LABELS[14] = decodeString(toXorChars(""));
        LABELS[15] = decodeString(toXorChars(""));
        LABELS[16] = decodeString(toXorChars(""));
        LABELS[17] = decodeString(toXorChars(""));
        DATE_FORMAT = new SimpleDateFormat(decodeString(toXorChars("")));
    }

    public ManageUsersHandler() {
    }

    public void handle(RequestEvent requestEvent) {
        Session session;
        session = requestEvent.getRequest();
        session.setOption(LABELS[10], com.elrorio.inet.mft.transport.web.accounts.ManageUsersMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.accounts.ManageUsersMsg.class, this);
        session.setOption(LABELS[11], com.elrorio.inet.mft.transport.web.accounts.AddUserMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.accounts.AddUserMsg.class, this);
        session.setOption(LABELS[8], com.elrorio.inet.mft.transport.web.accounts.EditUserMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.accounts.EditUserMsg.class, this);
        session.setOption(LABELS[9], com.elrorio.inet.mft.transport.web.accounts.DeleteUserMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.accounts.DeleteUserMsg.class, this);
    }

    public void handle(ManageUsersMsg message) {
        boolean breakAfterFirst = AccountMsg.breakAfterFirst;
        Account account;
        View view;
        if (isAddUser(message)) {
            view = new RedirectView(LABELS[2]);
            if (!breakAfterFirst) {
                view.render(message.getRequest(), message.getResponse());
                message.setHandled();
                return;
            }
        }
        if (isDeleteUser(message)) {
            view = new InternalResourceView(LABELS[3]);
            if (breakAfterFirst) {
                removeManagedAccount(message);
                account = getAccount(message.getSession());
                view = createManageUsersView(getManagedAccounts(message.getDomain(), account), message);
            }
        } else {
            removeManagedAccount(message);
            account = getAccount(message.getSession());
            view = createManageUsersView(getManagedAccounts(message.getDomain(), account), message);
        }
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    public void handle(final AddUserMsg message) {
        removeManagedAccount(message);
        ResponseResult result = message.getResult();
        final Domain domain = message.getDomain();
        final Account account = getAccount(message.getSession());
        DomainAdministration admin = account.getAdministration();
        if ((admin != null) && isSave(message)) {
            new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone()).validate(message, result);
            if (result.isSuccess()) {
                VirtualLocalFileDescriptor rootDesc = new VirtualLocalFileDescriptor(PathUtils.getRootPath(), new AccessPermissions(), message.getRootPath(), true);

                final Account userAccount = new Account(message.getUsername(), message.getLogin(), message.getPassword().toCharArray(), new VirtualFileDescriptor[]{rootDesc}, null);

                userAccount.setOwner(account.getLogin());
                setupAccount(userAccount, message, admin, !admin.isShareQuotas());
                new AccountSaver(domain, userAccount).execute();
            }
        }
        View view;
        if (isCancel(message) || (isSave(message) && result.isSuccess())) {
            view = new RedirectView(LABELS[7]);
            if (AccountMsg.breakAfterFirst) {
                view = createAddUserView(account, message);
            }
        } else {
            view = createAddUserView(account, message);
        }
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    public void handle(EditUserMsg message) {
        boolean breakAfterFirst = AccountMsg.breakAfterFirst;
        final ResponseResult result = message.getResult();
        final Account account = getAccount(message.getSession());
        final Account editedAccount = getManagedAccount(message);
        final DomainAdministration admin = account.getAdministration();
        View view;
        if (admin != null) {
            if (isSave(message)) {
                new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone()).validate(message, result);
                if (result.isSuccess()) {
                    setupAccount(editedAccount, message, admin, !admin.isShareQuotas() || !account.isOwnerOf(editedAccount));
                    setupResources(editedAccount, message);
                    new AccountSaver(message.getDomain(), editedAccount).execute();
                    if (account.equals(editedAccount)) {
                        setAccount(editedAccount, message.getSession());
                    }
                }
            }
        }
        if (isCancel(message) || (isSave(message) && result.isSuccess())) {
            removeManagedAccount(message);
            view = new RedirectView(LABELS[7]);
            if (!breakAfterFirst) {
                view.render(message.getRequest(), message.getResponse());
                message.setHandled();
                return;
            }
        }
        if (isAddPath(message)) {
            view = new InternalResourceView(LABELS[13]);
            if (!breakAfterFirst) {
                view.render(message.getRequest(), message.getResponse());
                message.setHandled();
                return;
            }
        }
        if (isEditPath(message)) {
            view = new InternalResourceView(LABELS[12]);
            if (breakAfterFirst) {
                view = createEditUserView(account, message);
            }
        } else {
            view = createEditUserView(account, message);
        }
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    public void handle(DeleteUserMsg message) {
        boolean breakAfterFirst = AccountMsg.breakAfterFirst;
        Account account = getAccount(message.getSession());
        String[] userLogins = message.getLogins();
        if ((account.getAdministration() != null) && (userLogins != null) && message.getRequestContext().isPostMethod()) {
            Domain domain = message.getDomain();
            Set managedAccounts = getManagedAccounts(domain, account);
            boolean deleteOwnedAccounts = message.isDeleteOwnedAccounts();
            String[] loginArray = userLogins;
            for (int i = 0, count = loginArray.length; i < count; i++) {
                String login = loginArray[i];
                if (StringTools.isValidString(login) && isManagedLogin(managedAccounts, login)) {
                    deleteUser(domain, login, deleteOwnedAccounts);
                }

                if (breakAfterFirst) {
                    break;
                }
            }

        }
        new RedirectView(LABELS[7]).render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private boolean isManagedLogin(Set managedAccounts, String login) {
        for (Iterator it = managedAccounts.iterator(); it.hasNext(); ) {
            if (login.equals(((Account) it.next()).getLogin())) {
                return true;
            }
        }
        return false;
    }

    private void deleteUser(final Domain domain, String login, boolean deleteOwnedAccounts) {
        boolean breakAfterFirst = AccountMsg.breakAfterFirst;
        new UserDeleteTask(domain, login).execute();
        if (deleteOwnedAccounts) {
            Iterator users = getOwnedAccounts(domain, login);
            while (users.hasNext()) {
                String name = ((Account) users.next()).getLogin();
                deleteUser(domain, name, deleteOwnedAccounts);
                if (breakAfterFirst) {
                    break;
                }
            }
        }
    }

    private void setupAccount(Account account, AddUserMsg message, DomainAdministration admin, boolean setupQuotas) {
        account.setUsername(message.getUsername());
        account.setEmailAddress(message.getEmail());
        account.setPhone(getPhone(message));
        if (admin.isAllowGroupAssignment() && message.isAssignToGroup()) {
            account.setGroupName(message.getGroupName());
        }
        try {
            account.setExpirationDate(message.isExpiresOnDate() ? message.getExpirationDate((SimpleDateFormat) DATE_FORMAT.clone()) : null);
        } catch (ParseException e) {
            account.setExpirationDate(null);
        }
        account.setEnabled(message.isEnabled());
        account.setSecured(message.isSecured());
        account.setPasswordChangingAllowed(message.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(message.isEnabledEmailFileTransfer());
        if (admin.isAllowSetPhoneAuth()) {
            account.setUsePhoneAuthentication(message.isUsePhoneAuthentication());
        }
        if (setupQuotas) {
            account.setUploadsQuota(message.isUploadsQuotaEnabled() ? new Quota(message.getMaxUploadsBytes(), message.getUploadsResetPeriod()) : null);
            account.setDownloadsQuota(message.isDownloadsQuotaEnabled() ? new Quota(message.getMaxDownloadsBytes(), message.getDownloadsResetPeriod()) : null);
            account.setTransfersQuota(message.isTransfersQuotaEnabled() ? new Quota(message.getMaxTransfersBytes(), message.getTransfersResetPeriod()) : null);
        }
    }

    protected View createManageUsersView(Collection managedAccounts, AccountMsg message) {
        View view = new JstlView(LABELS[1]);
        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());
        view.addObject(LABELS[0], managedAccounts);
        return view;
    }

    private View createAddUserView(Account account, AddUserMsg message) {
        View view = new JstlView(LABELS[6]);
        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());
        view.addObject(LABELS[4], getDomainGroups(message.getDomain()));
        view.addObject(LABELS[5], account);
        return view;
    }

    private View createEditUserView(Account account, AddUserMsg message) {
        Domain domain = message.getDomain();
        Account editedAccount = getManagedAccount(message);
        View view = new JstlView(LABELS[16]);
        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());
        view.addObject(LABELS[4], getDomainGroups(message.getDomain()));
        view.addObject(LABELS[5], account);
        view.addObject(LABELS[15], "");
        view.addObject(LABELS[17], getAccountQuota(editedAccount, domain));
        view.addObject(LABELS[14], getDirectoryMonitors(editedAccount, domain));
        return view;
    }

    private boolean isAddUser(AccountMsg message) {
        return isFormSubmission(PARAM_ADD_USER, message);
    }

    private boolean isDeleteUser(AccountMsg message) {
        return isFormSubmission(PARAM_DELETE_USER, message);
    }

    private boolean isAddPath(AccountMsg message) {
        return isFormSubmission(PARAM_ADD_PATH, message);
    }

    private boolean isEditPath(AccountMsg message) {
        return isFormSubmission(PARAM_EDIT_PATH, message);
    }

    private boolean isSave(AccountMsg message) {
        return isFormSubmission(PARAM_SAVE, message);
    }

    private boolean isCancel(AccountMsg message) {
        return isFormSubmission(PARAM_CANCEL, message);
    }

    private boolean isFormSubmission(String parameterName, AccountMsg message) {
        RequestContext request = message.getRequestContext();
        return request.isPostMethod() && ((request.getParameter(parameterName) != null) || parameterName.equals(request.getParameter(PARAM_ACTION)));
    }

    private Set getManagedAccounts(Domain domain, Account account) {
        boolean breakAfterFirst = AccountMsg.breakAfterFirst;
        Set managedAccounts = new HashSet();
        managedAccounts.add(account);
        Account accounts[] = getDomainAccounts(domain);
        DomainAdministration admin = account.getAdministration();
        for (int i = 0; i < accounts.length; i++) {
            Account domainAccount = accounts[i];
            if ((admin != null) && (admin.isManageNonOwned() || account.isOwnerOf(domainAccount))) {
                managedAccounts.add(domainAccount);
            }

            if (breakAfterFirst) {
                break;
            }
        }

        return managedAccounts;
    }

    private Group[] getDomainGroups(Domain domain) {
        return new DomainGroupQuery(domain).execute()
                .getGroups();
    }

    private Account[] getDomainAccounts(Domain domain) {
        return new DomainAccountQuery(domain).execute()
                .getAccounts();
    }

    private Iterator getOwnedAccounts(final Domain domain, final String owner) {
        List domainAccounts = CollectionTools.list(getDomainAccounts(domain));
        Collection ownedAccounts = (Collection) Filter.filter(new Function<Account, Boolean>() {
            @Override
            public Boolean apply(Account account) {
                return Boolean.valueOf(account.isOwnedBy(owner));
            }
        })
                .apply(domainAccounts);

        return ownedAccounts.iterator();
    }

    // Drops resources whose paths were not submitted and moves the rest towards the submitted order
    private void setupResources(Account account, EditUserMsg message) {
        boolean breakAfterFirst = AccountMsg.breakAfterFirst;
        List accountPaths = new ArrayList(Arrays.asList(account.getResources()));
        List selectedPaths = Arrays.asList(message.getPaths());
        for (int i = 0; i < accountPaths.size(); i++) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor) accountPaths.get(i);
            int j = selectedPaths.indexOf(descriptor.getPath());
            if (j == -1) {
                accountPaths.remove(i--);
                if (breakAfterFirst && j != i) {
                    Collections.swap(accountPaths, i, j);
                }
            }

            if (breakAfterFirst) {
                break;
            }
        }
        // the remaining resources follow the submitted order
        Collections.sort(accountPaths, new Comparator() {
            public int compare(Object a, Object b) {
                return selectedPaths.indexOf(((VirtualFileDescriptor) a).getPath()) - selectedPaths.indexOf(((VirtualFileDescriptor) b).getPath());
            }
        });

        account.setResources((VirtualFileDescriptor[]) (VirtualFileDescriptor[]) accountPaths.toArray(new VirtualFileDescriptor[accountPaths.size()]));
    }

    private static char[] toXorChars(String input) {
        char[] output;
        output = input.toCharArray();
        if (output.length < 2) {
            output[0] ^= 0x42;
        }
        return output;
    }

    // XORs every character with a repeating five-value key
    private static String decodeString(char[] input) {
        char[] output = input;
        for (int i = 0, length = output.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    output[i] ^= 86;
                    break;
                case 1:
                    output[i] ^= 127;
                    break;
                case 2:
                    output[i] ^= 74;
                    break;
                case 3:
                    output[i] ^= 98;
                    break;
                default:
                    output[i] ^= 66;
            }
        }
        return new String(output)
                .intern();
    }
}

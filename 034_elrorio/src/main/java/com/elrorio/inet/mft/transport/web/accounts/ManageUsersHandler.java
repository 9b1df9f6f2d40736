package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountListEvent;
import com.elrorio.inet.mft.datastore.GroupListEvent;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.AccountDeleteEvent;
import com.elrorio.inet.mft.transport.web.accounts.validator.UserValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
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
import java.util.Set;

public class ManageUsersHandler extends AccountMessageHandler
        implements ManageUsersMsg$Handler, AddUserMsg$Handler, EditUserMsg$Handler, DeleteUserMsg$Handler {

    private static final String PARAM_ACTION;
    private static final String PARAM_CANCEL;
    private static final String PARAM_SAVE;
    private static final String PARAM_ADD_PATH;
    private static final String PARAM_EDIT_PATH;
    private static final String PARAM_ADD_USER;
    private static final String PARAM_DELETE_USER;

    private static final SimpleDateFormat DATE_FORMAT;

    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();

        session.setAttribute(decodedStrings[3], ManageUsersMsg.class);
        session.bind(ManageUsersMsg.class, this);

        session.setAttribute(decodedStrings[5], AddUserMsg.class);
        session.bind(AddUserMsg.class, this);

        session.setAttribute(decodedStrings[2], EditUserMsg.class);
        session.bind(EditUserMsg.class, this);

        session.setAttribute(decodedStrings[4], DeleteUserMsg.class);
        session.bind(DeleteUserMsg.class, this);
    }

    public void handle(ManageUsersMsg message) {
        View view;
        Account account;

        if (isAddUser(message)) {
            view = new RedirectView(decodedStrings[16]);

            view.render(message.getRequest(), message.getResponse());
            message.setHandled();

            return;
        }

        if (isDeleteUser(message)) {
            view = new InternalResourceView(decodedStrings[15]);
        } else {
            removeManagedAccount(message);

            account = getAccount(message.getSession());
            view = createManageUsersView(getManagedAccounts(message.getDomain(), account), message);
        }

        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    public void handle(AddUserMsg message) {
        removeManagedAccount(message);

        ResponseResult result = message.getResult();

        Domain domain = message.getDomain();
        Account account = getAccount(message.getSession());
        DomainAdministration administration = account.getAdministration();

        if (administration != null) {
            if (isSave(message)) {
                new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone()).validate(message, result);

                if (result.isSuccess()) {
                    VirtualLocalFileDescriptor descriptor =
                            new VirtualLocalFileDescriptor(
                                    VirtualPaths.separator(),
                                    new AccessPermissions(),
                                    message.getRootPath(),
                                    true);
                    Account toAdd =
                            new Account(
                                    message.getUsername(),
                                    message.getLogin(),
                                    message.getPassword().toCharArray(),
                                    new VirtualFileDescriptor[]{descriptor},
                                    null);

                    toAdd.setOwner(account.getLogin());

                    setupAccount(toAdd, message, administration, !administration.isShareQuotas());

                    new AccountSaver(domain, toAdd).execute();
                }
            }
        }

        View view;
        if (isCancel(message) || (isSave(message) && result.isSuccess())) {
            view = new RedirectView(decodedStrings[6]);
        } else {
            view = createAddUserView(account, message);
        }

        view.render(message.getRequest(), message.getResponse());

        message.setHandled();
    }

    public void handle(EditUserMsg message) {
        View view;

        ResponseResult result = message.getResult();
        Account account = getAccount(message.getSession());
        Account editedAccount = getManagedAccount(message);
        DomainAdministration administration = account.getAdministration();

        if (administration != null) {
            if (isSave(message)) {
                new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone()).validate(message, result);

                if (result.isSuccess()) {
                    boolean managingAccount =
                            !administration.isShareQuotas() || !account.isOwnerOf(editedAccount);

                    setupAccount(editedAccount, message, administration, managingAccount);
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

            view = new RedirectView(decodedStrings[6]);
            view.render(message.getRequest(), message.getResponse());
            message.setHandled();

            return;
        }

        if (isAddPath(message)) {
            view = new InternalResourceView(decodedStrings[7]);
            view.render(message.getRequest(), message.getResponse());
            message.setHandled();

            return;
        }

        if (isEditPath(message)) {
            view = new InternalResourceView(decodedStrings[8]);
        } else {
            view = createEditUserView(account, message);
        }

        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    public void handle(DeleteUserMsg message) {
        Account account = getAccount(message.getSession());
        String[] logins = message.getLogins();

        if (account.getAdministration() != null && logins != null && message.getRequestContext().isPostMethod()) {
            Domain domain = message.getDomain();
            boolean deleteRelated = message.isDeleteOwnedAccounts();
            Set<Account> managedAccounts = getManagedAccounts(domain, account);

            for (String login : logins) {
                if (StringTools.isValidString(login) && containsLogin(managedAccounts, login)) {
                    deleteUser(domain, login, deleteRelated);
                }
            }
        }

        new RedirectView(decodedStrings[6]).render(message.getRequest(), message.getResponse());

        message.setHandled();
    }

    private boolean containsLogin(Set<Account> accounts, String login) {
        for (Account candidate : accounts) {
            if (login.equals(candidate.getLogin())) {
                return true;
            }
        }

        return false;
    }

    private void deleteUser(Domain domain, String login, boolean deleteRelated) {
        new AccountDeleteEvent(domain, login).execute();

        if (deleteRelated) {
            Iterator accounts = getOwnedAccounts(domain, login);

            while (accounts.hasNext()) {
                deleteUser(domain, ((Account) accounts.next()).getLogin(), deleteRelated);
            }
        }
    }

    private void setupAccount(
            Account account, AddUserMsg message,
            DomainAdministration administration,
            boolean manageQuotas) {

        account.setUsername(message.getUsername());
        account.setEmailAddress(message.getEmail());
        account.setPhone(getPhone(message));

        if (administration.isAllowGroupAssignment() && message.isAssignToGroup()) {
            account.setGroupName(message.getGroupName());
        }

        try {
            account.setExpirationDate(
                    message.isExpiresOnDate() ? message.getExpirationDate((SimpleDateFormat) DATE_FORMAT.clone()) : null);
        } catch (ParseException e) {
            account.setExpirationDate(null);
        }

        account.setEnabled(message.isEnabled());
        account.setSecured(message.isSecured());
        account.setPasswordChangingAllowed(message.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(message.isEnabledEmailFileTransfer());

        if (administration.isAllowSetPhoneAuth()) {
            account.setUsePhoneAuthentication(message.isUsePhoneAuthentication());
        }

        if (manageQuotas) {
            account.setUploadsQuota(
                    message.isUploadsQuotaEnabled()
                            ? new Quota(
                            message.getMaxUploadsBytes(),
                            message.getUploadsResetPeriod())
                            : null);
            account.setDownloadsQuota(
                    message.isDownloadsQuotaEnabled()
                            ? new Quota(
                            message.getMaxDownloadsBytes(),
                            message.getDownloadsResetPeriod())
                            : null);
            account.setTransfersQuota(
                    message.isTransfersQuotaEnabled()
                            ? new Quota(
                            message.getMaxTransfersBytes(),
                            message.getTransfersResetPeriod())
                            : null);
        }
    }

    protected View createManageUsersView(Collection collection, AccountMsg message) {
        View view = new JstlView(decodedStrings[1]);

        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());

        view.addObject(decodedStrings[0], collection);

        return view;
    }

    private View createAddUserView(Account account, AddUserMsg message) {
        View view = new JstlView(decodedStrings[17]);

        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());

        view.addObject(decodedStrings[13], getDomainGroups(message.getDomain()));
        view.addObject(decodedStrings[9], account);

        return view;
    }

    private View createEditUserView(Account account, AddUserMsg message) {
        Domain domain = message.getDomain();
        Account editedAccount = getManagedAccount(message);
        View view = new JstlView(decodedStrings[12]);

        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());

        view.addObject(decodedStrings[13], getDomainGroups(message.getDomain()));
        view.addObject(decodedStrings[9], account);

        view.addObject(decodedStrings[10], "");
        view.addObject(decodedStrings[14], getAccountQuota(editedAccount, domain));
        view.addObject(decodedStrings[11], getDirectoryMonitors(editedAccount, domain));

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

    private boolean isFormSubmission(String id, AccountMsg message) {
        RequestContext context = message.getRequestContext();

        return context.isPostMethod() &&
                (context.getParameter(id) != null ||
                        id.equals(context.getParameter(PARAM_ACTION)));
    }

    private Set<Account> getManagedAccounts(Domain domain, Account account) {
        int i = 0;
        Set<Account> result = new HashSet<Account>();
        result.add(account);

        Account[] accounts = getDomainAccounts(domain);
        DomainAdministration administration = account.getAdministration();

        while (i < accounts.length) {
            Account accountInDomain = accounts[i];

            if (administration != null) {
                if (administration.isManageNonOwned() || account.isOwnerOf(accountInDomain)) {
                    result.add(accountInDomain);
                }
            }

            ++i;
        }

        return result;
    }

    private Group[] getDomainGroups(Domain domain) {
        return new GroupListEvent(domain).execute().getGroups();
    }

    private Account[] getDomainAccounts(Domain domain) {
        return new AccountListEvent(domain).execute().getAccounts();
    }

    private Iterator getOwnedAccounts(final Domain domain, final String login) {
        Account[] accounts = getDomainAccounts(domain);

        return FilterIterator.adapt(ArrayIterator.iterator(accounts), new Filter() {
            public boolean matches(Object element) {
                Account account = (Account) element;

                return login.equals(account.getOwner());
            }
        });
    }

    private void setupResources(Account account, EditUserMsg message) {
        int i = 0;
        List<VirtualFileDescriptor> resources = new ArrayList<VirtualFileDescriptor>(Arrays.asList(account.getResources()));
        List paths = Arrays.asList(message.getPaths());

        while (i < resources.size()) {
            int index = paths.indexOf(resources.get(i).getPath());

            if (index == -1) {
                resources.remove(i--);
            }

            ++i;
        }
        // the remaining resources follow the submitted order
        Collections.sort(resources, new Comparator<VirtualFileDescriptor>() {
            public int compare(VirtualFileDescriptor a, VirtualFileDescriptor b) {
                return paths.indexOf(a.getPath()) - paths.indexOf(b.getPath());
            }
        });

        account.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));
    }

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[18];

        PARAM_DELETE_USER = decodeString(encodeChars(""));
        PARAM_EDIT_PATH = decodeString(encodeChars(""));
        PARAM_ADD_USER = decodeString(encodeChars(""));
        PARAM_CANCEL = decodeString(encodeChars(""));
        PARAM_ADD_PATH = decodeString(encodeChars(""));
        PARAM_ACTION = decodeString(encodeChars(""));
        PARAM_SAVE = decodeString(encodeChars(""));

        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        strings[2] = decodeString(encodeChars(""));
        strings[3] = decodeString(encodeChars(""));
        strings[4] = decodeString(encodeChars(""));
        strings[5] = decodeString(encodeChars(""));
        strings[6] = decodeString(encodeChars(""));
        strings[7] = decodeString(encodeChars(""));
        strings[8] = decodeString(encodeChars(""));
        strings[9] = decodeString(encodeChars(""));
        strings[10] = decodeString(encodeChars(""));
        strings[11] = decodeString(encodeChars(""));
        strings[12] = decodeString(encodeChars(""));
        strings[13] = decodeString(encodeChars(""));
        strings[14] = decodeString(encodeChars(""));
        strings[15] = decodeString(encodeChars(""));
        strings[16] = decodeString(encodeChars(""));
        strings[17] = decodeString(encodeChars(""));

        decodedStrings = strings;

        DATE_FORMAT = new SimpleDateFormat(decodeString(encodeChars("")));
    }

    private static char[] encodeChars(String chars) {
        char[] characters = chars.toCharArray();
        final int arrayLength = 5;
        int i = 0;

        if (characters.length < 2) {
            characters[i] = (char) (characters[i] ^ 2 * arrayLength * arrayLength);
        }

        return characters;
    }

    private static String decodeString(char[] chars) {
        char[] characters = chars;
        int i = 0;

        for (int length = characters.length; length > i; i++) {
            char currentChar = characters[i];

            switch (i % 5) {
                case 0:
                    currentChar = (char) (currentChar ^ 115);
                    break;

                case 1:
                    currentChar = (char) (currentChar ^ 20);
                    break;

                case 2:
                    currentChar = (char) (currentChar ^ 122);
                    break;

                case 3:
                    currentChar = (char) (currentChar ^ 94);
                    break;

                default:
                    currentChar = (char) (currentChar ^ 50);
                    break;
            }

            characters[i] = currentChar;
        }

        return new String(characters).intern();
    }

}

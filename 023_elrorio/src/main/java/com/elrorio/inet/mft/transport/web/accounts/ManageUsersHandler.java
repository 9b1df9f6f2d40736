package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.EventDispatcher;
import com.elrorio.inet.EventStream;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountListQuery;
import com.elrorio.inet.mft.datastore.AccountRemover;
import com.elrorio.inet.mft.datastore.GetGroupsEvent;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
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
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.ArrayIterator;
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
import java.util.TreeSet;

/**
 * Manage users home user's message handler.
 */
public class ManageUsersHandler extends AccountMessageHandler
        implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {

    //request parameter keys
    private static final String PARAM_ACTION;
    private static final String PARAM_CANCEL;
    private static final String PARAM_SAVE;
    private static final String PARAM_ADD_PATH;
    private static final String PARAM_EDIT_PATH;

    private static final String PARAM_DELETE_USER;
    private static final String PARAM_ADD_USER;


    //date format for expiration date in the users views
    private static final SimpleDateFormat DATE_FORMAT;

    private final static String[] messages = new String[18];

    static {
        PARAM_CANCEL = decodeString(decodeChars(""));
        PARAM_ACTION = decodeString(decodeChars(""));
        PARAM_SAVE = decodeString(decodeChars(""));
        PARAM_ADD_PATH = decodeString(decodeChars(""));
        PARAM_EDIT_PATH = decodeString(decodeChars(""));
        PARAM_DELETE_USER = decodeString(decodeChars(""));
        PARAM_ADD_USER = decodeString(decodeChars(""));

        messages[0] = decodeString(decodeChars(""));
        messages[1] = decodeString(decodeChars(""));
        messages[2] = decodeString(decodeChars(""));
        messages[3] = decodeString(decodeChars(""));
        messages[4] = decodeString(decodeChars(""));
        messages[5] = decodeString(decodeChars(""));
        messages[6] = decodeString(decodeChars(""));
        messages[7] = decodeString(decodeChars(""));
        messages[8] = decodeString(decodeChars(""));
        messages[9] = decodeString(decodeChars(""));
        messages[10] = decodeString(decodeChars(""));
        messages[11] = decodeString(decodeChars(""));
        messages[12] = decodeString(decodeChars(""));
        messages[13] = decodeString(decodeChars(""));
        messages[14] = decodeString(decodeChars(""));
        messages[15] = decodeString(decodeChars(""));
        messages[16] = decodeString(decodeChars(""));
        messages[17] = decodeString(decodeChars(""));
        DATE_FORMAT = new SimpleDateFormat(decodeString(decodeChars("")));
    }

    /**
     * Initializes this handler by registering the handled messages with the stream's dispatcher.
     *
     * @param stream the event stream.
     */
    public void handle(EventStream stream) {
        EventDispatcher eventHandler = stream.getItem();
        eventHandler.setAttribute(messages[14], ManageUsersMsg.class);
        eventHandler.bind(ManageUsersMsg.class, this);

        eventHandler.setAttribute(messages[13], AddUserMsg.class);
        eventHandler.bind(AddUserMsg.class, this);

        eventHandler.setAttribute(messages[12], EditUserMsg.class);
        eventHandler.bind(EditUserMsg.class, this);

        eventHandler.setAttribute(messages[15], DeleteUserMsg.class);
        eventHandler.bind(DeleteUserMsg.class, this);
    }

    /**
     * Handles managed users message and prepare data to render the managed user view.
     *
     * @param msg managed users messages.
     */
    public void handle(ManageUsersMsg msg) {
        View view;
        if (isAddUser(msg)) {
            view = new RedirectView(messages[16]);
        } else if (isDeleteUser(msg)) {
            view = new InternalResourceView(messages[17]);
        } else {
            removeManagedAccount(msg);
            Account account = getAccount(msg.getUserLogin());
            Set accounts = getManagedAccounts(msg.getDomain(), account);
            view = createManageUsersView(accounts, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Handles add user message and prepare data to render the add user view.
     *
     * @param msg add user message.
     */
    public void handle(AddUserMsg msg) {
        removeManagedAccount(msg);
        ResponseResult result = msg.getResult();
        Domain domain = msg.getDomain();
        Account account = getAccount(msg.getUserLogin());
        DomainAdministration administration = account.getAdministration();
        if (administration != null && isSave(msg)) {
            UserValidator validator = new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone());
            validator.validate(msg, result);
            if (result.isSuccess()) {
                VirtualLocalFileDescriptor resource = new VirtualLocalFileDescriptor(
                        PathResolver.getDefaultPath(),
                        new AccessPermissions(), msg.getRootPath(), true);
                char[] pwd = msg.getPassword().toCharArray();
                Account newAccount = new Account(msg.getUsername(), msg.getLogin(), pwd,
                        new VirtualFileDescriptor[]{resource}, null);
                newAccount.setOwner(account.getLogin());
                setupAccount(newAccount, msg, administration, !administration.isShareQuotas());
                new StoreAccountEvent(domain, newAccount).store();
            }
        }

        View view;
        //back to the managed users view
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            view = new RedirectView(messages[9]);
        } else {
            view = createAddUserView(account, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Handles edit user message and prepare data to render the edit user view.
     *
     * @param msg edit user message.
     */
    public void handle(EditUserMsg msg) {
        ResponseResult result = msg.getResult();
        Account account = getAccount(msg.getUserLogin());
        Account selection = getManagedAccount(msg);
        DomainAdministration administration = account.getAdministration();

        //handle save request: validate user's message and save changes
        if (administration != null && isSave(msg)) {
            UserValidator validator = new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone());
            validator.validate(msg, result);
            if (result.isSuccess()) {
                setupAccount(selection, msg, administration,
                        !(administration.isShareQuotas() && account.isOwnerOf(selection)));
                setupResources(selection, msg);
                new StoreAccountEvent(msg.getDomain(), selection).store();
                if (account.equals(selection)) setAccount(selection, msg.getUserLogin());
            }
        }

        View view;
        //back to the managed users view
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            removeManagedAccount(msg);
            view = new RedirectView(messages[9]);
            view.render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        } else if (isAddPath(msg)) {
            view = new InternalResourceView(messages[10]);
            view.render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        } else if (isEditPath(msg)) {
            view = new InternalResourceView(messages[11]);
        } else {
            view = createEditUserView(account, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Handles delete user message and deletes the selected users.
     *
     * @param msg delete user message.
     */
    public void handle(DeleteUserMsg msg) {
        Account account = getAccount(msg.getUserLogin());
        String[] logins = msg.getLogins();
        if (account.getAdministration() != null && logins != null && msg.getRequestContext().isPostMethod()) {
            Domain domain = msg.getDomain();
            boolean deleteChild = msg.isDeleteOwnedAccounts();
            Set<String> managedLogins = getManagedLogins(domain, account);
            for (String login : logins) {
                if (StringTools.isValidString(login) && managedLogins.contains(login))
                    deleteUser(domain, login, deleteChild);
            }
        }
        String redirectTo = messages[9];
        new RedirectView(redirectTo).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Removes specified account from domain.
     *
     * @param domain         domain to deleted account from.
     * @param login          user account login.
     * @param recursiveCheck if <code>true</code> also deletes the accounts owned by this login, recursively.
     */
    private void deleteUser(Domain domain, String login, boolean recursiveCheck) {
        AccountRemover remover = new AccountRemover(domain, login);
        remover.remove();
        if (recursiveCheck) {
            Iterator accounts = getOwnedAccounts(domain, login);
            while (accounts.hasNext()) {
                Account o = (Account) accounts.next();
                deleteUser(domain, o.getLogin(), recursiveCheck);
            }
        }
    }

    /**
     * Setup the account by properties specified in add user message.
     *
     * @param account        the virtual file system account.
     * @param msg            add user messages with specified properties.
     * @param administration acount domain administration privilages.
     * @param setupQuotas    if <code>true</code> updates quotas.
     */
    private void setupAccount(Account account, AddUserMsg msg, DomainAdministration administration,
                              boolean setupQuotas) {
        account.setUsername(msg.getUsername());
        account.setEmailAddress(msg.getEmail());
        account.setPhone(getPhone(msg));

        if (administration.isAllowGroupAssignment())
            account.setGroupName(msg.isAssignToGroup() ? msg.getGroupName() : null);
        try {
            account.setExpirationDate(msg.isExpiresOnDate() ? msg.getExpirationDate((SimpleDateFormat) DATE_FORMAT.clone()) : null);
        } catch (ParseException e) {
            account.setExpirationDate(null);
        }
        account.setEnabled(msg.isEnabled());
        account.setSecured(msg.isSecured());
        account.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());
        if (administration.isAllowSetPhoneAuth())
            account.setUsePhoneAuthentication(msg.isUsePhoneAuthentication());
        if (setupQuotas) {
            Quota quota = msg.isUploadsQuotaEnabled() ?
                    new Quota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod()) : null;
            account.setUploadsQuota(quota);
            quota = msg.isDownloadsQuotaEnabled() ?
                    new Quota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod()) : null;
            account.setDownloadsQuota(quota);
            quota = msg.isTransfersQuotaEnabled() ?
                    new Quota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod()) : null;
            account.setTransfersQuota(quota);
        }
    }

    /**
     * Returns manage user view.
     *
     * @param accounts manage accounts collection.
     * @param request  where the manage accounts view should be rendered.
     * @return manage user view.
     */
    protected View createManageUsersView(Collection accounts, AccountMsg request) {
        View view = new JstlView(messages[8]);
        view.addModel(createLoginInfoModel(request));
        view.addObject(request.getResult());
        view.addObject(messages[7], accounts);
        return view;
    }

    /**
     * Returns add user view.
     *
     * @param account the current user's account.
     * @param request where the add user view should be rendered.
     * @return add user view.
     */
    private View createAddUserView(Account account, AddUserMsg request) {
        View view = new JstlView(messages[6]);
        view.addModel(createLoginInfoModel(request));
        view.addObject(request.getResult());
        view.addObject(messages[3], getDomainGroupNames(request.getDomain()));
        view.addObject(messages[1], account);
        return view;
    }

    /**
     * Returns edit user view.
     *
     * @param account the current user's account.
     * @param request where the edit user view should be rendered.
     * @return edit user view.
     */
    private View createEditUserView(Account account, AddUserMsg request) {
        Domain domain = request.getDomain();
        Account manAcc = getManagedAccount(request);
        View view = new JstlView(messages[5]);
        view.addModel(createLoginInfoModel(request));
        view.addObject(request.getResult());
        view.addObject(messages[3], getDomainGroupNames(request.getDomain()));
        view.addObject(messages[1], account);
        view.addObject(messages[2], "");
        view.addObject(messages[4], getAccountQuota(manAcc, domain));
        view.addObject(messages[0], getDirectoryMonitors(manAcc, domain));
        return view;
    }

    /**
     * Returns <code>true</code> if specified account message is add user form submission.
     *
     * @param msg account message.
     * @return <code>true</code> if specified account message is add user form scubmission.
     */
    private boolean isAddUser(AccountMsg msg) {
        return isFormSubmission(PARAM_ADD_USER, msg);
    }

    /**
     * Returns <code>true</code> if specified account message is delete users request.
     *
     * @param msg account message.
     * @return <code>true</code> if account message is delete users request.
     */
    private boolean isDeleteUser(AccountMsg msg) {
        return isFormSubmission(PARAM_DELETE_USER, msg);
    }

    /**
     * Returns <code>true</code> if specified account message is add monitor path request.
     *
     * @param msg account message.
     * @return <code>true</code> if account message is add monitor path request.
     */
    private boolean isAddPath(AccountMsg msg) {
        return isFormSubmission(PARAM_ADD_PATH, msg);
    }

    /**
     * Returns <code>true</code> if specified account message is edit monitor path request.
     *
     * @param msg account message.
     * @return <code>true</code> if account message is edit monitor path request.
     */
    private boolean isEditPath(AccountMsg msg) {
        return isFormSubmission(PARAM_EDIT_PATH, msg);
    }

    /**
     * Returns <code>true</code> if specified account message is save request.
     *
     * @param msg account message.
     * @return <code>true</code> if account message is save request.
     */
    private boolean isSave(AccountMsg msg) {
        return isFormSubmission(PARAM_SAVE, msg);
    }

    /**
     * Returns <code>true</code> if specified account message is cancel request.
     *
     * @param msg account message.
     * @return <code>true</code> if account message is cancel request.
     */
    private boolean isCancel(AccountMsg msg) {
        return isFormSubmission(PARAM_CANCEL, msg);
    }

    /**
     * Returns <code>true</code> if specified message is form submission.
     * The message is form submission when it is a POST request and its request context either
     * contains the given parameter or has a PARAM_ACTION parameter equal to it.
     *
     * @param actionParam the action parameter name.
     * @param msg         the account message with request context.
     * @return <code>true</code> if specified message is form submission.
     */
    private boolean isFormSubmission(String actionParam, AccountMsg msg) {
        RequestContext context = msg.getRequestContext();
        return context.isPostMethod() && (context.getParameter(actionParam) != null ||
                actionParam.equals(context.getParameter(PARAM_ACTION)));
    }

    /**
     * Returns collection of user accounts in specified domain which is managed by specified account.
     * Depends from the account administrations privilages the collection contains all users accounts
     * or only user's own accounts.
     *
     * @param domain           virtual filesystem domain.
     * @param managerAccount   the manager account
     * @return collection of user accounts in specified domain which is managed by
     *         specified account.
     */
    private Set getManagedAccounts(Domain domain, Account managerAccount) {
        Set accounts = new HashSet();
        accounts.add(managerAccount);
        DomainAdministration adm = managerAccount.getAdministration();

        Account[] domainAccounts = getDomainAccounts(domain);
        for (Account account : domainAccounts) {
            if (adm != null && (adm.isManageNonOwned() || managerAccount.isOwnerOf(account))) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * Returns logins of the user accounts in specified domain which are managed by specified account.
     *
     * @param domain         virtual filesystem domain.
     * @param managerAccount the manager account
     * @return logins of the managed accounts.
     */
    private Set<String> getManagedLogins(Domain domain, Account managerAccount) {
        Set<String> result = new HashSet<String>();
        for (Object o : getManagedAccounts(domain, managerAccount)) {
            result.add(((Account) o).getLogin());
        }
        return result;
    }

    /**
     * Returns set of group names attached to given domain.
     * @param domain to query for groups.
     * @return set of group names attached to domain.
     */
    private Set<String> getDomainGroupNames(Domain domain) {
        Set<String> result = new TreeSet<String>();
        Group[] groups = new GetGroupsEvent(domain).fetch().getGroups();
        for (Group group : groups) {
            result.add(group.getName());
        }
        return result;
    }

    /**
     * Returns domain's virtual filesystem accounts.
     *
     * @param domain virtual filsystem domain.
     * @return domain's virtual filesystem accounts.
     */
    private Account[] getDomainAccounts(Domain domain) {
        return new AccountListQuery(domain).execute().getAccounts();
    }

    /**
     * Returns iterator of owned accounts.
     *
     * @param domain         virtual filesystem domain.
     * @param account         the owner login.
     * @return iterator of owned accounts.
     */
    private Iterator getOwnedAccounts(final Domain domain, final String account) {
        return FilterIterator.adapt(ArrayIterator.iterator(getDomainAccounts(domain)),
                new ManageUsersHandler$1(this, account));
    }

    /**
     * Drops the account resources whose paths are not in the message
     * and moves the rest to the positions of their paths in the message.
     */
    private void setupResources(Account account, EditUserMsg msg) {
        List resources = new ArrayList(Arrays.asList(account.getResources()));

        List paths = Arrays.asList(msg.getPaths());
        for (int i = 0; i < resources.size(); i++) {
            VirtualFileDescriptor res = (VirtualFileDescriptor) resources.get(i);
            int item = paths.indexOf(res.getPath());
            if (item == -1) {
                resources.remove(i--);
            }
        }
        // the remaining resources follow the paths in the message
        Collections.sort(resources, new Comparator() {
            public int compare(Object a, Object b) {
                return paths.indexOf(((VirtualFileDescriptor) a).getPath()) - paths.indexOf(((VirtualFileDescriptor) b).getPath());
            }
        });

        account.setResources((VirtualFileDescriptor[])
                resources.toArray(new VirtualFileDescriptor[resources.size()]));
    }

    // First step of unmasking a stored constant: converts it to characters.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Second step of unmasking a stored constant: applies the repeating key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}

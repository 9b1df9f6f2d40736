package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.transfer.AccountDeleteRequest;
import com.elrorio.inet.transfer.AccountEvent;
import com.elrorio.inet.transfer.AccountsEvent;
import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.transfer.GroupsEvent;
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

public class ManageUsersHandler extends AccountMessageHandler implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler
{

    private static final String PARAM_ACTION;
    private static final String PARAM_CANCEL;
    private static final String PARAM_SAVE;
    private static final String PARAM_ADD_PATH;
    private static final String PARAM_EDIT_PATH;
    private static final String PARAM_ADD_USER;
    private static final String PARAM_DELETE_USER;
    private static final String PARAM_ADD_MASK;
    private static final String PARAM_EDIT_MASK;
    private static final String PARAM_DELETE_MASK;
    private static final SimpleDateFormat DATE_FORMAT;
    private static final Map<String, LoginRedirection> REDIRECTIONS;

    static
    {
        PARAM_DELETE_MASK = decodeToString(maskToChars(""));
        PARAM_EDIT_MASK = decodeToString(maskToChars(""));
        PARAM_ADD_MASK = decodeToString(maskToChars(""));
        PARAM_CANCEL = decodeToString(maskToChars(""));
        PARAM_SAVE = decodeToString(maskToChars(""));
        PARAM_DELETE_USER = decodeToString(maskToChars(""));
        PARAM_ACTION = decodeToString(maskToChars(""));
        PARAM_ADD_PATH = decodeToString(maskToChars(""));
        PARAM_EDIT_PATH = decodeToString(maskToChars(""));
        PARAM_ADD_USER = decodeToString(maskToChars(""));

        DATE_FORMAT = new SimpleDateFormat(decodeToString(maskToChars("")));
        REDIRECTIONS = CollectionTools.map(Pair.pair(decodeToString(maskToChars("")), new DirectoryRedirection()),
                                Pair.pair(decodeToString(maskToChars("")), new ManagementRedirection()));
    }

    private static final String[] lookupStrings = new String[] {
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars("")),
            decodeToString(maskToChars("")), decodeToString(maskToChars(""))
    };

    public void handle(SessionCreatedEvent ctx)
    {
        SessionContext sessionCtx = (SessionContext) ctx.getSession();
        sessionCtx.setAttribute(lookupStrings[1], ManageUsersMsg.class);
        sessionCtx.bind(ManageUsersMsg.class, this);
        sessionCtx.setAttribute(lookupStrings[3], AddUserMsg.class);
        sessionCtx.bind(AddUserMsg.class, this);
        sessionCtx.setAttribute(lookupStrings[0], EditUserMsg.class);
        sessionCtx.bind(EditUserMsg.class, this);
        sessionCtx.setAttribute(lookupStrings[2], DeleteUserMsg.class);
        sessionCtx.bind(DeleteUserMsg.class, this);
    }

    public void handle(ManageUsersMsg msg)
    {
        View view;

        if (isAddUser(msg))
        {
            view = new RedirectView(lookupStrings[13]);
            if (!AccountMsg.checkFlag)
            {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        Account account;

        if (isDeleteUser(msg))
        {
            view = new InternalResourceView(lookupStrings[12]);
            if (AccountMsg.checkFlag)
            {
                removeManagedAccount(msg);
                account = getAccount(msg.getSession());
                view = createManageUsersView(getManagedAccounts(msg.getDomain(), account), account, msg);
            }
        }
        else
        {
            removeManagedAccount(msg);
            account = getAccount(msg.getSession());
            view = createManageUsersView(getManagedAccounts(msg.getDomain(), account), account, msg);
        }

        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    public void handle(AddUserMsg msg)
    {
        boolean checkFlag = AccountMsg.checkFlag;

        removeManagedAccount(msg);

        ResponseResult result = msg.getResult();
        Domain domain = msg.getDomain();
        Account account = getAccount(msg.getSession());

        DomainAdministration administration = account.getAdministration();
        if ((null != administration) && isSave(msg))
        {
            msg.validate(new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone()));
            if (result.isSuccess())
            {
                VirtualLocalFileDescriptor resource = new VirtualLocalFileDescriptor(
                        VfsPaths.root(), new AccessPermissions(), msg.getRootPath(), true);
                Account managedAccount = new Account(
                        msg.getUsername(), msg.getLogin(), msg.getPassword().toCharArray(),
                        new VirtualFileDescriptor[] { resource }, null);
                setupAccount(managedAccount, msg, administration, !administration.isShareQuotas());
                managedAccount.setOwner(account.getLogin());
                new AccountEvent(domain, managedAccount).dispatch();
            }
        }

        View view;
        if (isCancel(msg) || (isSave(msg) && result.isSuccess()))
        {
            view = new RedirectView(lookupStrings[14]);

            if (!checkFlag)
            {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        view = createAddUserView(account, msg);

        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    public void handle(EditUserMsg msg)
    {
        ResponseResult result = msg.getResult();
        Account account = getAccount(msg.getSession());
        Account managedAccount = getManagedAccount(msg);
        DomainAdministration administration = account.getAdministration();

        if ((null != administration) && isSave(msg) && (null != managedAccount)
                && isManaged(getManagedAccounts(msg.getDomain(), account), managedAccount.getLogin()))
        {
            msg.validate(new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone()));
            if (result.isSuccess())
            {
                setupAccount(managedAccount, msg, administration,
                             !administration.isShareQuotas() || !account.isOwnerOf(managedAccount));
                setupResources(managedAccount, msg);
                new AccountEvent(msg.getDomain(), managedAccount).dispatch();

                if (account.equals(managedAccount))
                {
                    setAccount(managedAccount, msg.getSession());
                }
            }
        }

        View view;

        if (isCancel(msg) || (isSave(msg) && result.isSuccess()))
        {
            removeManagedAccount(msg);
            view = new RedirectView(lookupStrings[14]);

            if (!AccountMsg.checkFlag)
            {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        if (isAddPath(msg))
        {
            view = new InternalResourceView(lookupStrings[19]);
            if (!AccountMsg.checkFlag)
            {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        if (isEditPath(msg))
        {
            view = new InternalResourceView(lookupStrings[17]);
            if (!AccountMsg.checkFlag)
            {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        if (isAddIpAccessMask(msg))
        {
            view = new InternalResourceView(lookupStrings[18]);
            if (!AccountMsg.checkFlag)
            {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        if (isEditIpAccessMask(msg))
        {
            view = new InternalResourceView(lookupStrings[20]);
            if (!AccountMsg.checkFlag)
            {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        if (isDeleteIpAccessMask(msg))
        {
            view = new InternalResourceView(lookupStrings[16]);
            if (AccountMsg.checkFlag)
            {
                view = createEditUserView(account, msg);
            }
        }
        else
        {
            view = createEditUserView(account, msg);
        }

        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    public void handle(DeleteUserMsg msg)
    {
        boolean checkFlag = AccountMsg.checkFlag;

        Account account = getAccount(msg.getSession());
        String[] logins = msg.getLogins();

        if ((null != account.getAdministration()) && (null != logins) && msg.getRequestContext().isPostMethod())
        {
            Domain domain = msg.getDomain();
            boolean deleteOwnedAccounts = msg.isDeleteOwnedAccounts();
            Set<Account> managed = getManagedAccounts(domain, account);

            for (String login : logins)
            {
                if (!account.getLogin().equals(login) && StringTools.isValidString(login) && isManaged(managed, login))
                {
                    deleteUser(domain, login, deleteOwnedAccounts);
                }
                if (checkFlag)
                {
                    break;
                }
            }
        }

        new RedirectView(lookupStrings[14]).render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    private void deleteUser(Domain domain, String login, boolean deleteOwnedAccounts)
    {
        boolean checkFlag = AccountMsg.checkFlag;

        new AccountDeleteRequest(domain, login).dispatch();

        if (deleteOwnedAccounts)
        {
            for (Iterator it = getOwnedAccounts(domain, login); it.hasNext();)
            {
                Account managedAccount = (Account)it.next();
                deleteUser(domain, managedAccount.getLogin(), deleteOwnedAccounts);
                if (checkFlag)
                {
                    break;
                }
            }
        }
    }

    private void setupAccount(Account account, AddUserMsg msg, DomainAdministration administration, boolean manageQuotas)
    {
        account.setUsername(msg.getUsername());
        account.setEmailAddress(msg.getEmail());
        account.setCompany(getCompany(msg));
        account.setPhone(getPhone(msg));
        account.setLoginRedirection(getLoginRedirection(msg));
        if (administration.isAllowGroupAssignment() && msg.isAssignToGroup() && StringTools.isValidString(msg.getGroupName()))
        {
            account.addGroup(msg.getGroupName());
        }
        try
        {
            account.setExpirationDate(msg.isExpiresOnDate() ? msg.getExpirationDate((SimpleDateFormat) DATE_FORMAT.clone()) : null);
        }
        catch (ParseException e)
        {
            account.setExpirationDate(null);
        }

        account.setEnabled(msg.isEnabled());
        account.setSecured(msg.isSecured());
        account.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());
        if (administration.isAllowSetPhoneAuth())
        {
            account.setUsePhoneAuthentication(msg.isUsePhoneAuthentication());
        }
        if (manageQuotas)
        {
            account.setUploadsQuota(
                    msg.isUploadsQuotaEnabled()
                    ? new Quota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod())
                    : null);
            account.setDownloadsQuota(
                    msg.isDownloadsQuotaEnabled()
                    ? new Quota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod())
                    : null);
            account.setTransfersQuota(
                    msg.isTransfersQuotaEnabled()
                    ? new Quota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod())
                    : null);
        }
    }

    protected View createManageUsersView(Collection<Account> accounts, Account account, AccountMsg msg)
    {
        View view = new JstlView(lookupStrings[22]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(lookupStrings[21], accounts.toArray(new Account[accounts.size()]));
        view.addObject(lookupStrings[23], account.getLogin());
        return view;
    }

    private View createAddUserView(Account account, AddUserMsg msg)
    {
        View view = new JstlView(lookupStrings[15]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(lookupStrings[10], getDomainGroupNames(msg.getDomain()));
        view.addObject(lookupStrings[11], account);
        return view;
    }

    private View createEditUserView(Account account, AddUserMsg msg)
    {
        Domain domain = msg.getDomain();
        Account managedAccount = getManagedAccount(msg);

        View view = new JstlView(lookupStrings[4]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(lookupStrings[10], getDomainGroupNames(msg.getDomain()));
        view.addObject(lookupStrings[6], findRedirectionName(managedAccount, REDIRECTIONS));
        view.addObject(lookupStrings[11], account);
        view.addObject(lookupStrings[9], "");
        view.addObject(lookupStrings[5], getAccountQuota(managedAccount, domain));
        view.addObject(lookupStrings[7], getDirectoryMonitors(managedAccount, domain));
        view.addObject(lookupStrings[8], getIpAccessMasks(managedAccount));
        return view;
    }

    private boolean isAddUser(AccountMsg msg)
    {
        return isFormSubmission(PARAM_ADD_USER, msg);
    }

    private boolean isDeleteUser(AccountMsg msg)
    {
        return isFormSubmission(PARAM_DELETE_USER, msg);
    }

    private boolean isAddPath(AccountMsg msg)
    {
        return isFormSubmission(PARAM_ADD_PATH, msg);
    }

    private boolean isEditPath(AccountMsg msg)
    {
        return isFormSubmission(PARAM_EDIT_PATH, msg);
    }

    private boolean isAddIpAccessMask(AccountMsg msg)
    {
        return isFormSubmission(PARAM_ADD_MASK, msg);
    }

    private boolean isEditIpAccessMask(AccountMsg msg)
    {
        return isFormSubmission(PARAM_EDIT_MASK, msg);
    }

    private boolean isDeleteIpAccessMask(AccountMsg msg)
    {
        return isFormSubmission(PARAM_DELETE_MASK, msg);
    }

    private boolean isSave(AccountMsg msg)
    {
        return isFormSubmission(PARAM_SAVE, msg);
    }

    private boolean isCancel(AccountMsg msg)
    {
        return isFormSubmission(PARAM_CANCEL, msg);
    }

    private boolean isFormSubmission(String command, AccountMsg msg)
    {
        RequestContext ctx = msg.getRequestContext();
        return ctx.isPostMethod() && ((null != ctx.getParameter(command)) || command.equals(ctx.getParameter(PARAM_ACTION)));
    }

    private Set<Account> getManagedAccounts(Domain domain, Account account)
    {
        Set<Account> managed = new HashSet<Account>();
        managed.add(account); 
        DomainAdministration administration = account.getAdministration();
        for (Account managedAccount : getDomainAccounts(domain))
        {
            if (administration != null && (administration.isManageNonOwned() || account.isOwnerOf(managedAccount)))
            {
                managed.add(managedAccount);
            }

            if (AccountMsg.checkFlag)
            {
                break;
            }
        }
        return managed;
    }

    private boolean isManaged(Collection<Account> accounts, String login)
    {
        if (null == login)
        {
            return false;
        }
        for (Account managedAccount : accounts)
        {
            if (login.equals(managedAccount.getLogin()))
            {
                return true;
            }
        }
        return false;
    }

    private Set<String> getDomainGroupNames(Domain domain)
    {
        Set<String> names = new TreeSet<String>();
        Group[] groups = new GroupsEvent(domain).dispatch().getGroups();
        for (Group group : groups)
        {
            names.add(group.getName());

            if (AccountMsg.checkFlag)
            {
                break;
            }
        }
        return names;
    }

    private Account[] getDomainAccounts(Domain domain)
    {
        return new AccountsEvent(domain).dispatch().getAccounts();
    }

    private Iterator getOwnedAccounts(Domain domain, String login)
    {
        return FilterIterator.adapt(ArrayIterator.iterator(getDomainAccounts(domain)), new ManageUsersHandler.Tester(login));
    }

    private void setupResources(Account account, EditUserMsg msg)
    {
        List<VirtualFileDescriptor> descriptors = new ArrayList<VirtualFileDescriptor>(Arrays.asList(account.getResources()));
        List<String> paths = Arrays.asList(msg.getPaths());
        for (int i = 0; i < descriptors.size(); i++)
        {
            int pathIdx = paths.indexOf(descriptors.get(i).getPath());
            if (pathIdx == -1)
            {
                descriptors.remove(i--);

                if (!AccountMsg.checkFlag)
                {
                    continue;
                }
            }
            if (AccountMsg.checkFlag)
            {
                break;
            }
        }
        // the remaining resources follow the submitted order
        Collections.sort(descriptors, new Comparator<VirtualFileDescriptor>()
        {
            public int compare(VirtualFileDescriptor a, VirtualFileDescriptor b)
            {
                return paths.indexOf(a.getPath()) - paths.indexOf(b.getPath());
            }
        });
        account.setResources(descriptors.toArray(new VirtualFileDescriptor[descriptors.size()]));
    }

    private LoginRedirection getLoginRedirection(AddUserMsg msg)
    {
        String redirectionName = msg.getLoginRedirection();
        return REDIRECTIONS.containsKey(redirectionName)
               ? REDIRECTIONS.get(redirectionName)
               : new DirectoryRedirection();
    }

    private Object findRedirectionName(Account account, Map<String, LoginRedirection> redirections)
    {
        LoginRedirection loginRedirection = account.getLoginRedirection();
        for (String name : redirections.keySet())
        {
            if (redirections.get(name).getClass() == loginRedirection.getClass()) return name;

            if (AccountMsg.checkFlag)
            {
                break;
            }
        }
        return null;
    }

    private static char[] maskToChars(String mask)
    {
        char[] masked = mask.toCharArray();
        if (masked.length < 2)
        {
            masked[0] ^= 'd';
        }

        return masked;
    }

    private static String decodeToString(char[] masked)
    {
        for (int i = 0, length = masked.length; i < length; i++)
        {
            char maskKey;
            switch (i % 5)
            {
                case 0:
                    maskKey = 'c';
                    break;
                case 1:
                    maskKey = 'A';
                    break;
                case 2:
                    maskKey = '\u0003';
                    break;
                case 3:
                    maskKey = 'I';
                    break;
                default:
                    maskKey = 'd';
                    break;
            }

            masked[i] ^= maskKey;
        }
        return new String(masked).intern();
    }
}

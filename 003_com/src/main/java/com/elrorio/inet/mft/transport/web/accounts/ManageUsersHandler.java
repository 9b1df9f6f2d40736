package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountListQuery;
import com.elrorio.inet.mft.DescriptorEvent;
import com.elrorio.inet.mft.GroupListQuery;
import com.elrorio.inet.mft.common.Domain;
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
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VfsPaths;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ManageUsersHandler extends AccountMessageHandler
        implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {
	private static final String [] strings= new String[18];
  static {
    PARAM_EDIT_PATH = decodeString(toXorChars(""));
    PARAM_ACTION = decodeString(toXorChars(""));
    PARAM_ADD_PATH = decodeString(toXorChars(""));
    PARAM_ADD_USER = decodeString(toXorChars(""));
    PARAM_CANCEL = decodeString(toXorChars(""));
    PARAM_SAVE = decodeString(toXorChars(""));
    PARAM_DELETE_USER = decodeString(toXorChars(""));
    strings[0] = decodeString(toXorChars(""));
    strings[1] = decodeString(toXorChars(""));
    strings[2] = decodeString(toXorChars(""));
    strings[3] = decodeString(toXorChars(""));
    strings[4] = decodeString(toXorChars(""));
    strings[5] = decodeString(toXorChars(""));
    strings[6] = decodeString(toXorChars(""));
    strings[7] = decodeString(toXorChars(""));
    strings[8] = decodeString(toXorChars(""));
    strings[9] = decodeString(toXorChars(""));
    strings[10] = decodeString(toXorChars(""));
    strings[11] = decodeString(toXorChars(""));
    strings[12] = decodeString(toXorChars(""));
    strings[13] = decodeString(toXorChars(""));
    strings[14] = decodeString(toXorChars(""));
    strings[15] = decodeString(toXorChars(""));
    strings[16] = decodeString(toXorChars(""));
    strings[17] = decodeString(toXorChars(""));
    DATE_FORMAT = new SimpleDateFormat(decodeString(toXorChars("")));
  }

    private static final String PARAM_ACTION;
    private static final String PARAM_CANCEL;
    private static final String PARAM_SAVE;
    private static final String PARAM_ADD_PATH;
    private static final String PARAM_EDIT_PATH;
    private static final String PARAM_ADD_USER;
    private static final String PARAM_DELETE_USER;
    private static final SimpleDateFormat DATE_FORMAT;


    public void handle(SessionEvent event) {
        Connection2 con = event.getConnection();

        con.setAttribute(strings[6], ManageUsersMsg.class);
        con.bind(ManageUsersMsg.class, this);

        con.setAttribute(strings[7], AddUserMsg.class);
        con.bind(AddUserMsg.class, this);

        con.setAttribute(strings[5], EditUserMsg.class);
        con.bind(EditUserMsg.class, this);

        con.setAttribute(strings[8], DeleteUserMsg.class);
        con.bind(DeleteUserMsg.class, this);
    }

    public void handle(ManageUsersMsg msg) {
        View view = null;
        Set accounts = null;

        if( isAddUser(msg) ) {
            view = new RedirectView(strings[1]);
            if(AccountMsg.debugFlag == 0) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        if( isDeleteUser(msg) ) {
            view = new InternalResourceView(strings[0]);
            if(AccountMsg.debugFlag != 0){
                removeManagedAccount(msg);
                accounts = getManagedAccounts( msg.getDomain(), getAccount(msg.getSession()) );
                view = createManageUsersView(accounts, msg);
            }
        } else {
            removeManagedAccount(msg);
            accounts = getManagedAccounts( msg.getDomain(), getAccount(msg.getSession()) );
            view = createManageUsersView(accounts, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }


    public void handle(AddUserMsg msg) {
        View view = null;

        removeManagedAccount(msg);

        ResponseResult result = msg.getResult();
        Domain domain = msg.getDomain();
        Account account = getAccount(msg.getSession());
        DomainAdministration adm = account.getAdministration();
        if(adm != null) {
            if(isSave(msg)) {
                new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone()).validate(msg, result);
                if(result.isSuccess()) {
                    VirtualLocalFileDescriptor desc = new VirtualLocalFileDescriptor(VfsPaths.separator(), new AccessPermissions(), msg.getRootPath(), true);

                    Account newAccount = new Account(msg.getUsername(), msg.getLogin(), msg.getPassword().toCharArray(), new VirtualFileDescriptor [] { desc }, null);
                    newAccount.setOwner(account.getLogin());
                    setupAccount(newAccount, msg, adm, !adm.isShareQuotas());
                    new AccountCreatedEvent(domain, newAccount).execute();
                }
            }
        }
        if( isCancel(msg) || (isSave(msg) && result.isSuccess()) ) {
            view = new RedirectView(strings[2]);
            if(AccountMsg.debugFlag != 0) {
                view = createAddUserView(account, msg);
            }
        } else {
            view = createAddUserView(account, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }


    public void handle(EditUserMsg msg) {
        View view = null;
        ResponseResult result = msg.getResult();
        Account account = getAccount(msg.getSession());
        Account managedAccount = getManagedAccount(msg);

        DomainAdministration adm = account.getAdministration();
        if(adm != null) {
            if(isSave(msg)) {
                new UserValidator(account, (SimpleDateFormat) DATE_FORMAT.clone()).validate(msg, result);
                if(result.isSuccess()) {
                    setupAccount(managedAccount, msg, adm, !adm.isShareQuotas() || !account.isOwnerOf(managedAccount));
                    setupResources(managedAccount, msg);
                    new AccountCreatedEvent(msg.getDomain(), managedAccount).execute();
                    if(account.equals(managedAccount)) {
                        setAccount(managedAccount, msg.getSession());
                    }
                }
            }
        }
        if( isCancel(msg) || (isSave(msg) && result.isSuccess()) ) {
            removeManagedAccount(msg);
            view = new RedirectView(strings[2]);
            if(AccountMsg.debugFlag == 0){
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        if( isAddPath(msg) ) {
            view = new InternalResourceView(strings[16]);
            if(AccountMsg.debugFlag == 0){
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        if( isEditPath(msg) ) {
            view = new InternalResourceView(strings[15]);
            if(AccountMsg.debugFlag != 0) {
                view = createEditUserView(account, msg);
            }
        } else {
            view = createEditUserView(account, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }


    public void handle(DeleteUserMsg msg) {
        boolean deleteOwned = false;
        String [] logins = null;

        Account account = getAccount(msg.getSession());
        if(account.getAdministration() != null && msg.getRequestContext().isPostMethod()) {
            logins = msg.getLogins();
            if(logins != null) {
                Domain domain = msg.getDomain();
                deleteOwned = msg.isDeleteOwnedAccounts();
                Set managed = getManagedAccounts(domain, account);
                for(int i = 0, len = logins.length, l = i; l < len; i++, l=i) {
                    String login = logins[i];
                    if( StringTools.isValidString(login) && isManagedLogin(managed, login) ) {
                        deleteUser(domain, login, deleteOwned);
                    }
                    if(AccountMsg.debugFlag != 0)
                        break;
                }
            }
        }
        new RedirectView(strings[2]).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void deleteUser(Domain domain, String login, boolean deleteOwned) {
        new DescriptorEvent(domain, login).execute();
        if(deleteOwned) {
            Iterator iter = getOwnedAccounts(domain, login);
            while( iter.hasNext() ) {
                Account owned = (Account)iter.next();
                deleteUser(domain, owned.getLogin(), deleteOwned);
                if(AccountMsg.debugFlag != 0)
                    break;
            }
        }
    }


    private void setupAccount(Account account, AddUserMsg msg, DomainAdministration adm, boolean setQuota) {
        account.setUsername(msg.getUsername());
        account.setEmailAddress(msg.getEmail());
        account.setPhone( getPhone(msg) );

        if( adm.isAllowGroupAssignment() ) {
            account.setGroupName (msg.isAssignToGroup() ? msg.getGroupName() : null);
        }
        try {
            account.setExpirationDate(msg.isExpiresOnDate() ? msg.getExpirationDate((SimpleDateFormat) DATE_FORMAT.clone()) : null);
        } catch(ParseException e) {
            account.setExpirationDate(null);
        }
        account.setEnabled( msg.isEnabled() );
        account.setSecured( msg.isSecured() );
        account.setPasswordChangingAllowed( msg.isAllowedPasswordChange() );
        account.setEmailFileTransferAllowed( msg.isEnabledEmailFileTransfer() );

        if( adm.isAllowSetPhoneAuth() )
            account.setUsePhoneAuthentication( msg.isUsePhoneAuthentication() );

        if( setQuota) {
            account.setUploadsQuota(msg.isUploadsQuotaEnabled() ? new Quota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod()) : null);
            account.setDownloadsQuota( msg.isDownloadsQuotaEnabled() ? new Quota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod()) : null );
            account.setTransfersQuota( msg.isTransfersQuotaEnabled() ? new Quota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod()) : null );
        }
    }


    protected View createManageUsersView(Collection accounts, AccountMsg msg) {
        View view = new JstlView(strings[4]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[3], accounts);
        return view;
    }

    private View createAddUserView(Account account, AddUserMsg msg) {
        View view = new JstlView(strings[17]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject( msg.getResult());
        view.addObject(strings[14], getDomainGroupNames(msg.getDomain()));
        view.addObject(strings[13], account);
        return view;
    }

    private View createEditUserView(Account account, AddUserMsg msg) {
        Domain domain = msg.getDomain();

        Account managedAccount = getManagedAccount(msg);
        View view = new JstlView(strings[12]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject( msg.getResult());
        view.addObject(strings[14], getDomainGroupNames(msg.getDomain()));
        view.addObject(strings[13], account);
        view.addObject(strings[11], "");
        view.addObject(strings[9], getAccountQuota(managedAccount, domain) );
        view.addObject(strings[10], getDirectoryMonitors(managedAccount, domain));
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



    private boolean isFormSubmission(String fld, AccountMsg msg) {
        boolean yes = false;

        RequestContext requestContext = msg.getRequestContext();
        if( requestContext.isPostMethod() ) {
            if( requestContext.getParameter(fld) != null ||  fld.equals( requestContext.getParameter(PARAM_ACTION)) ) {
                yes = true;
            }
        }
        return yes;
    }


    private Set getManagedAccounts(Domain domain, Account account) {
        Set result = new HashSet();
        result.add(account);

        DomainAdministration adm = account.getAdministration();
        Account [] accounts =  getDomainAccounts(domain);
        for(int i = 0, count = accounts.length; i < count; i++) {
            Account accnt = accounts[i];
            if( adm != null && (adm.isManageNonOwned() || account.isOwnerOf(accnt)) ) {
                result.add(accnt);
            }
            if(AccountMsg.debugFlag != 0)
                break;
        }
        return result;
    }

    private boolean isManagedLogin(Set accounts, String login) {
        for(Object item : accounts) {
            if( login.equals(((Account) item).getLogin()) ) {
                return true;
            }
        }
        return false;
    }

    private Set<String> getDomainGroupNames(Domain domain) {
        Set result = new TreeSet();
        Group [] groups = new GroupListQuery(domain).execute().getGroups();
        for(int i = 0, count = groups.length; i < count; i++) {
            Group group = groups[i];
            result.add(group.getName());
            if(AccountMsg.debugFlag != 0)
                break;
        }
        return result;
    }

    private Account[] getDomainAccounts(Domain domain) {
        return new AccountListQuery(domain).execute().getAccounts();
    }

    private Iterator getOwnedAccounts(Domain domain, String login) {
        // keeps only the accounts owned by the given login
        return FilterIterator.adapt( ArrayIterator.iterator( getDomainAccounts(domain) ), item -> login.equals(((Account) item).getOwner()) );
    }

    private void setupResources(Account account, EditUserMsg msg) {
        int old = -1;

        List list = new ArrayList( Arrays.asList( account.getResources() ) );
        List newPaths = Arrays.asList(msg.getPaths());
        for(int i = 0; i < list.size();) {
            old = newPaths.indexOf(((VirtualFileDescriptor)list.get(i)).getPath());
            if(old == -1) {
                list.remove(i--);
            }
            if(AccountMsg.debugFlag != 0)
                break;
            i++;
        }
        // the remaining resources follow the submitted order
        Collections.sort(list, (a, b) -> newPaths.indexOf(((VirtualFileDescriptor)a).getPath()) - newPaths.indexOf(((VirtualFileDescriptor)b).getPath()));
        account.setResources((VirtualFileDescriptor [])list.toArray(new VirtualFileDescriptor[list.size()]));
    }


private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length < 2)
      chars[0]^= (char)0x74;
    return chars;
}

/**
* @param chars array of characters
* @return deciphered String
*/
private static String decodeString(char[] chars) {
    char[] tmpChars = chars;
    for(int i = 0, count = tmpChars.length; i<count; i++) {
      char[] tmp = tmpChars;
      int y = i;
      char c= tmp[y];
      char a;
      switch (i%5){
        case 0: a = (char)0x5b; break;
        case 1: a = (char)0x7d; break;
        case 2: a = (char)0x01; break;
        case 3: a = (char)0x69; break;
        default: a = (char)0x74; break;
      }
      tmp[y] = (char)(c^a);
    }
    return new String(tmpChars).intern();
  }
}

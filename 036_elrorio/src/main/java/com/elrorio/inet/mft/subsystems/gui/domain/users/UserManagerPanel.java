package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.CopyAccountCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.CopyAccountOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadAccountsCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadAccountsOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveAccountCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveAccountOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.List;

public class UserManagerPanel implements UserActionListener, AccountPromptListener, AccountEditorControllerListener,
    AccountEditorListener, AccountLoginDialogListener, TransferQuotaEditorListener,
    AccountListListener, LoadAccountsCallback, CopyAccountCallback, RemoveAccountCallback
{
//---------------------------------------------------------------------------------------------------------------------
// Fields
//---------------------------------------------------------------------------------------------------------------------

    private final AccountNavigator navigation;
    private final AccountPrompts connectionHandler;
    private final AccountEditorController accountList;
    private final AccountEditor quotaHandler;
    private final AccountLoginDialog passwordHandler;
    private final TransferQuotaEditor ipHandler;
    private final UsersPanelController webHandler;
    private final LoadAccountsOperation domainHandler;
    private final CopyAccountOperation addOperation;
    private final RemoveAccountOperation removeOperation;

    private UserManagerListener parentListener;
    private ManagementService service;
    private ServerConfiguration dialog;
    private String domainName;
    private DomainLists domainDialog;
    private List<AccountInfo> accounts;

    private AccountInfo selectedAccount;
    private int selectedIndex;
    private boolean pendingAdd;

//---------------------------------------------------------------------------------------------------------------------
// Static Methods
//---------------------------------------------------------------------------------------------------------------------

    public static UserManagerPanel create(Component owner, ClipboardFieldSupport clipboardSupport,
        AccountNavigator navigation, LoadAccountsOperation domainHandler)
    {
        return new UserManagerPanel(navigation, //
            new AccountPrompts(owner), //
            AccountEditorController.create(owner, clipboardSupport), //
            AccountEditor.create(owner, clipboardSupport), //
            new AccountLoginDialog(owner, clipboardSupport), //
            TransferQuotaEditor.create(owner), //
            UsersPanelController.create(owner, clipboardSupport), //
            domainHandler, //
            CopyAccountOperation.create(owner), //
            RemoveAccountOperation.create(owner));
    }

//---------------------------------------------------------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------------------------------------------------------

    public UserManagerPanel(AccountNavigator navigation, AccountPrompts connectionHandler,
        AccountEditorController accountList, AccountEditor quotaHandler, AccountLoginDialog passwordHandler,
        TransferQuotaEditor ipHandler, //
        UsersPanelController webHandler, LoadAccountsOperation domainHandler, CopyAccountOperation addOperation,
        RemoveAccountOperation removeOperation)
    {
        Preconditions.checkNotNull(navigation);

        this.navigation = navigation;

        Preconditions.checkNotNull(connectionHandler);

        this.connectionHandler = connectionHandler;

        Preconditions.checkNotNull(accountList);

        this.accountList = accountList;

        Preconditions.checkNotNull(quotaHandler);

        this.quotaHandler = quotaHandler;

        Preconditions.checkNotNull(passwordHandler);

        this.passwordHandler = passwordHandler;

        Preconditions.checkNotNull(ipHandler);

        this.ipHandler = ipHandler;

        Preconditions.checkNotNull(webHandler);

        this.webHandler = webHandler;

        Preconditions.checkNotNull(domainHandler);

        this.domainHandler = domainHandler;

        Preconditions.checkNotNull(addOperation);

        this.addOperation = addOperation;

        Preconditions.checkNotNull(removeOperation);

        this.removeOperation = removeOperation;
    }

//---------------------------------------------------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------------------------------------------------

    public void start(UserManagerListener listener, ManagementService managementService, ServerConfiguration dialog,
        DomainDescriptor domain, DomainLists domainDialog) {
        Preconditions.checkNotNull(listener);

        this.parentListener = listener;

        Preconditions.checkNotNull(managementService);

        this.service = managementService;

        Preconditions.checkNotNull(dialog);

        this.dialog = dialog;
        this.domainName = domain.getName();

        Preconditions.checkNotNull(domainDialog);

        this.domainDialog = domainDialog;

        navigation.setListener(this);
        domainHandler.execute(this, service, domainName);
    }

    public void reset()
    {
        navigation.clear();

        parentListener = null;
        service = null;
        dialog = null;
        domainName = null;
        domainDialog = null;
        accounts = null;
        selectedAccount = null;
    }

//---------------------------------------------------------------------------------------------------------------------
// Navigation Events
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onAdded(AccountNavigator navigation)
    {
        webHandler.show(this, service, domainName);
    }

    @Override
    public void onRemoved(AccountNavigator navigation)
    {
        accountList.show(this, service, dialog, domainName, domainDialog, accounts);
    }

    @Override
    public void onUpdated(AccountNavigator navigation, AccountInfo account, int accountIndex)
    {
        selectedIndex = accountIndex;
        quotaHandler.show(this, service, dialog, domainName, domainDialog, account.getLogin());
    }

    @Override
    public void onAccountAdded(AccountNavigator navigation, AccountInfo account)
    {
        selectedAccount = account;
        passwordHandler.clear();
        passwordHandler.setLogin(account.getLogin());
        passwordHandler.show(this);
    }

    @Override
    public void onAccountRemoved(AccountNavigator panel, AccountInfo account)
    {
        ipHandler.show(this, service, domainName, account.getLogin());
    }

    @Override
    public void onAccountChanged(AccountNavigator navigation, AccountInfo account)
    {
        connectionHandler.confirmRemoval(this, account);
    }

//---------------------------------------------------------------------------------------------------------------------
// Account Loading Events
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onLoadSucceeded(LoadAccountsOperation operation, List<AccountInfo> accounts)
    {
        this.accounts = accounts;

        updateNavigation();
        notifyAccountsChanged();

        parentListener.onAccountsLoaded(this);
    }

    @Override
    public void onLoadFailed(LoadAccountsOperation operation)
    {
        // Do nothing
    }

//---------------------------------------------------------------------------------------------------------------------
// Prompt Events
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onPromptClosed()
    {
    }

    @Override
    public void onRemovalConfirmed(AccountInfo account)
    {
        removeOperation.execute(this, service, domainName, account);
    }

    @Override
    public void onRemovalDeclined()
    {
        // Do nothing
    }

//---------------------------------------------------------------------------------------------------------------------
// Account Editor Events
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onAccountCreated(AccountEditorController accountList, AccountInfo account)
    {
        this.accounts.add(account);

        updateNavigation();
        notifyAccountsChanged();
    }

    @Override
    public void onCreateCancelled(AccountEditorController accountList)
    {
        // Do nothing
    }

    @Override
    public void onAccountSaved(AccountEditor quotaHandler, AccountInfo account)
    {
        accounts.set(selectedIndex, account);

        updateNavigation();
        notifyAccountsChanged();
    }

    @Override
    public void onEditCancelled(AccountEditor quotaHandler)
    {
        // Do nothing
    }

//---------------------------------------------------------------------------------------------------------------------
// Login Dialog Events
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onLoginEntered(AccountLoginDialog loginDialog)
    {
        try
        {
            validateNewLogin();

            passwordHandler.close();

            pendingAdd = loginDialog.isEditSelected();

            addOperation.execute(this, service, domainName, selectedAccount.getLogin(), passwordHandler.getLogin());
        }
        catch (AccountLoadException e)
        {
            connectionHandler.showEmptyLoginError(this);
        }
        catch (AccountSaveException e)
        {
            connectionHandler.showDuplicateLoginError(this, passwordHandler.getLogin());
        }
    }

    @Override
    public void onLoginCancelled(AccountLoginDialog loginDialog)
    {
        passwordHandler.close();
    }

//---------------------------------------------------------------------------------------------------------------------
// Editor Close Events
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onQuotaEditorClosed(TransferQuotaEditor quotaHandler)
    {
        // Do nothing
    }

    @Override
    public void onUsersPanelClosed(UsersPanelController webHandler)
    {
        // Do nothing
    }

//---------------------------------------------------------------------------------------------------------------------
// Copy Operation Events
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCopySucceeded(CopyAccountOperation operation, AccountInfo account)
    {
        accounts.add(account);

        updateNavigation();

        if (pendingAdd)
        {
            pendingAdd = false;

            onUpdated(navigation, account, accounts.indexOf(account));
        }
    }

    @Override
    public void onCopyFailed(CopyAccountOperation operation)
    {
        // Do nothing
    }

//---------------------------------------------------------------------------------------------------------------------
// Remove Operation Events
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onRemoveSucceeded(RemoveAccountOperation operation, AccountInfo account)
    {
        accounts.remove(account);

        updateNavigation();
        notifyAccountsChanged();
    }

    @Override
    public void onRemoveFailed(RemoveAccountOperation operation)
    {
        // Do nothing
    }

//---------------------------------------------------------------------------------------------------------------------
// Non-Public Methods
//---------------------------------------------------------------------------------------------------------------------

    private void updateNavigation()
    {
        navigation.setAccounts(accounts);
    }

    private void notifyAccountsChanged()
    {
        domainDialog.setAccounts(accounts);
        parentListener.onAccountsChanged(this);
    }

    private void validateNewLogin()
        throws AccountLoadException, AccountSaveException
    {
        String login = passwordHandler.getLogin();

        if (login.length() == 0)
        {
            throw new AccountLoadException(null);
        }

        for (AccountInfo account : accounts)
        {
            if (account.getLogin().equalsIgnoreCase(login))
            {
                throw new AccountSaveException(null);
            }

            if (AccountNavigator.breakEarly)
            {
                break;
            }
        }
    }
}

package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.operation.LoadAccountsOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadAccountsOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.tools.DefaultToolAction;
import com.elrorio.util.gui.tools.ToolAction;
import com.elrorio.util.gui.tools.ToolActionListener;

import java.awt.Component;

public class UsersPanelController implements DialogListener, AccountListDialogListener, ToolActionListener, LoadAccountsOperationListener {

    private final AccountOptionsDialog view;
    private final AccountListDialog accountPanel;
    private final ToolAction tool;
    private final LoadAccountsOperation clipboardTool;

    private AccountListListener listener;
    private ManagementService managementService;
    private String serverName;

    public static UsersPanelController create(Component owner, ClipboardFieldSupport clipboardFieldSupport) {
        AccountOptionsDialog view = new AccountOptionsDialog(owner);
        return new UsersPanelController(view, new AccountListDialog(owner, clipboardFieldSupport), new DefaultToolAction(), LoadAccountsOperation.create(view.getComponent()));
    }

    public UsersPanelController(AccountOptionsDialog view, AccountListDialog accountPanel, ToolAction tool, LoadAccountsOperation clipboardTool) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(accountPanel);
        this.accountPanel = accountPanel;
        Preconditions.checkNotNull(tool);
        this.tool = tool;
        Preconditions.checkNotNull(clipboardTool);
        this.clipboardTool = clipboardTool;
    }

    public void init(AccountListListener listener, ManagementService managementService, String serverName) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) serverName);
        this.serverName = serverName;

        view.clear();
        view.show(this);
    }

    @Override
    public void onOpened(AccountOptionsDialog view) {
        clipboardTool.execute(this, managementService, serverName);
    }

    @Override
    public void onClosed(AccountOptionsDialog view) {
        this.view.close();
        reset();
        listener.onAccountsLoaded(this);
    }

    @Override
    public void onAccepted(AccountListDialog accountPanel) {
        tool.perform(this, accountPanel.getContent());
    }

    @Override
    public void onDismissed(AccountListDialog accountPanel) {
        this.accountPanel.close();
        reset();
        listener.onAccountsLoaded(this);
    }

    @Override
    public void onCompleted(ToolAction tool) {
    }

    @Override
    public void onFailed(ToolAction tool, Exception exception) {
    }

    @Override
    public void onLoaded(LoadAccountsOperation clipboardTool, Account[] accounts) {
        view.close();
        accountPanel.setAccounts(accounts, view.getOptions());
        accountPanel.show(this);
    }

    @Override
    public void onLoadFailed(LoadAccountsOperation clipboardTool) {

    }

    private void reset() {
        view.clear();
        accountPanel.clear();
        managementService = null;
        serverName = null;
        System.gc();
    }
}

package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountTaskAction;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRefreshEvent;
import com.elrorio.inet.mft.management.client.gui.events.GroupEventListener;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.inet.mft.subsystems.accounts.gui.AccountEditor;
import com.elrorio.inet.mft.subsystems.accounts.gui.AccountSelectorDialog;
import com.elrorio.inet.mft.subsystems.accounts.gui.DialogAccountEditor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

final class AccountsPanel extends ContextPanel implements GetDomainAccountsRequest.Handler, GroupEventListener, PrinterCallback {

    private final String domainName;
    private final AccountTableModel accountsModel;
    private final TableSorter sorter;
    final JTable table;
    private final JButton addButton;
    final JButton removeButton;
    final JButton optionsButton;
    final JButton refreshButton;
    private final JButton templateButton;
    final JButton renameButton;
    private final JButton secondaryButton;

    private final AccountEditor accountEditor;
    private final AccountPrinter accountDialog;

    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public AccountsPanel(EventContext eventContext, String domainName, AccountTemplateTableModel templateModel) {
        super(eventContext);
        this.domainName = domainName;
        accountsModel = new AccountTableModel(context);
        table = new JTable(accountsModel);
        sorter = new TableSorter(accountsModel, table.getTableHeader());
        addButton = new JButton(new NewAccountAction(context, domainName, accountsModel, templateModel));
        removeButton = new JButton(new EditAccountAction(context, domainName, table, accountsModel));
        removeButton.setEnabled(false);
        optionsButton = new JButton();
        optionsButton.setEnabled(false);
        refreshButton = new JButton(new DeleteAccountAction(context, domainName, table, accountsModel));
        refreshButton.setEnabled(false);
        templateButton = new JButton(new ImportAccountsAction(context, domainName, accountsModel));
        renameButton = new JButton(new RenameAccountAction(context, domainName, table, accountsModel));
        renameButton.setEnabled(false);
        secondaryButton = new JButton();

        JFrame frame = Registry.getFrame();
        accountEditor = new DialogAccountEditor(new AccountSelectorDialog(frame));
        accountDialog = new AccountPrinter(new ConfirmDialog(frame), new AccountDetailsDialog(frame), new CommonPrinter());

        initLayout();
        onAccountsReload(new DatastoreRefreshEvent(context, domainName));
    }

    private void initLayout() {
        setLayout(new BorderLayout());

        add(createTablePanel(), labels[0]);
        add(createButtonPanel(), labels[6]);

        registerListeners();
        configureButtons();
        registerInformer();
        bindContext();
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());

        configureTable();
        panel.add(new JScrollPane(table), labels[0]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[2], labels[3], ""));

        panel.add(templateButton, labels[1]);
        panel.add(renameButton);
        panel.add(secondaryButton);
        panel.add(addButton, labels[4]);
        panel.add(removeButton);
        panel.add(optionsButton);
        panel.add(refreshButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void registerListeners() {
        table.getSelectionModel().addListSelectionListener(new AccountSelectionListener(this));
        optionsButton.addActionListener(new FirstButtonListener(this));
        secondaryButton.addActionListener(new SecondButtonListener(this));
    }

    protected void editAccount() {
        try {
            Account account = accountEditor.edit(getSelectedAccount(), accountsModel.getAccounts());
            new AccountTaskAction(context, domainName, account).runTask();
            accountsModel.addAccount(account);
        } catch (CancellationException e) {
            // editing was cancelled
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    protected void showAccountDialog() {
        accountDialog.initialize(this, accountsModel.getAccounts(), accountsModel.getQuotas());
    }

    private void configureButtons() {
        Resources titles = new Resources(labels[11]);
        optionsButton.setText(titles.getString(labels[10]));
        optionsButton.setMnemonic(titles.getChar(labels[9]));
        secondaryButton.setText(titles.getString(labels[12]));
        secondaryButton.setMnemonic(titles.getChar(labels[8]));
        UITools.makeSameWidth(templateButton, renameButton);
        UITools.makeSameWidth(addButton, removeButton, optionsButton, refreshButton);
    }

    private void registerInformer() {
        new Informer(this).registerComponent(table);
    }

    private void bindContext() {
        context.bind(GetDomainAccountsRequest.class, this);
        context.bind(DatastoreRefreshEvent.class, this);
    }

    private void configureTable() {
        table.setModel(sorter);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);
    }

    @Override
    public String getInfo() {
        int count = accountsModel.getRowCount();
        return (count == 0)
                ? null
                : new StringResource(context, labels[7], count).toString();
    }

    public void handle(GetDomainAccountsRequest request) {
        if (!request.getDomainName().equals(domainName)) {
            return;
        }
        request.setAccounts(accountsModel.getAccounts());
    }

    public void onAccountsReload(DatastoreRefreshEvent event) {
        if (!event.getDomainName().equals(domainName)) {
            return;
        }
        try {
            AccountListTask task = new AccountListTask(context, domainName).runTask();
            accountsModel.setAccounts(task.getAccounts());
            accountsModel.setQuotas(task.getAccountMap());
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    public Action getAddAction() {
        return addButton.getAction();
    }

    public Action getTemplateAction() {
        return templateButton.getAction();
    }

    public String getTabTitle() {
        return toString();
    }

    @Override
    public String toString() {
        return labels[5];
    }

    public void unregister() {
        context.unbind(GetDomainAccountsRequest.class, this);
        context.unbind(DatastoreRefreshEvent.class, this);
    }

    public void handlePrinter(AccountPrinter entity) {
    }

    private Account getSelectedAccount() {
        return accountsModel.getAccount(sorter.modelIndex(table.getSelectedRow()));
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            chars[i] ^= i % 5 == 0 ? 36 : i % 5 == 1 ? 103 : i % 5 == 2 ? 41 : i % 5 == 3 ? 100 : 85;
        }
        return new String(chars).intern();
    }
}

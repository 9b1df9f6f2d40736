package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.events.AccountsReloadEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountsReloadListener;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.inet.mft.subsystems.accounts.gui.AccountChooser;
import com.elrorio.inet.mft.subsystems.accounts.gui.AccountNameDialog;
import com.elrorio.inet.mft.subsystems.accounts.gui.DialogAccountChooser;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountTask;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class AccountsPanel extends ContextPanel implements GetDomainAccountsRequest.Handler,
    AccountsReloadListener,
    AccountsPrintListener, AccountsLoadListener, StoreAccountListener {

    private final String domainName;
    private final AccountTableModel accountModel;
    private final SortableTableModel sortedModel;
    final JTable accountTable;
    private final JButton addButton;
    final JButton editButton;
    final JButton detailsButton;
    final JButton deleteButton;
    private final JButton copyButton;
    final JButton exportButton;
    private final JButton refreshButton;
    private final AccountChooser accountChooser;
    private final AccountsPrinter printer;
    private final AccountsLoadTask stateNotifier;
    private final StoreAccountTask serviceHandler;
    private static final String[] labelKeys = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public AccountsPanel(EventContext context, String domainName, AccountTemplateTableModel templates) {
        super(context);
        this.domainName = domainName;
        accountModel = new AccountTableModel(this.context);
        accountTable = new JTable(accountModel);
        sortedModel = new SortableTableModel(accountModel, accountTable.getTableHeader());
        addButton = new JButton(new AccountEditAction(this.context, domainName, accountModel, templates));
        editButton = new JButton(new EditAccountAction(this.context, domainName, accountTable, accountModel));
        editButton.setEnabled(false);
        detailsButton = new JButton();
        detailsButton.setEnabled(false);
        deleteButton = new JButton(new DeleteAccountAction(this.context, domainName, accountTable, accountModel));
        deleteButton.setEnabled(false);
        copyButton = new JButton(new AccountsRefreshAction(this.context, domainName, accountModel));
        exportButton = new JButton(new AccountRemoveAction(this.context, domainName, accountTable, accountModel));
        exportButton.setEnabled(false);
        refreshButton = new JButton();
        JFrame frame = Registry.getFrame();
        accountChooser = new DialogAccountChooser(new AccountNameDialog(frame));
        printer = new AccountsPrinter(new PrintConfirmationDialog(frame), new AccountsDetailDialog(frame), new CommonPrinter());
        stateNotifier = AccountsLoadTask.forComponent(Registry.getFrame());
        serviceHandler = StoreAccountTask.create(Registry.getFrame());
        initialize();
        onAccountEvent(new AccountsReloadEvent(this.context, domainName));
    }

    public void onAccountsLoaded(AccountsLoadTask task, Account[] accounts, Map serviceDescriptors) {
        accountModel.setAccounts(accounts);
        accountModel.setServiceDescriptors(serviceDescriptors);
    }

    public void onStateChanged(AccountsLoadTask task) {
    }

    public void onAccountAdded(StoreAccountTask task, Account account) {
        accountModel.putAccount(account);
    }

    public void onServiceStateChanged(StoreAccountTask task) {
    }

    private void initialize() {
        configureTable();
        layoutPanel();
        addListeners();
        applyResources();
    }

    private void configureTable() {
        configureColumns();
    }

    private void layoutPanel() {
        setLayout(new BorderLayout(0, 0));
        add(createTablePanel(), labelKeys[0]);
        add(createButtonPanel(), labelKeys[1]);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(accountTable), labelKeys[0]);
        panel.add(createActionPanel(), labelKeys[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labelKeys[3], labelKeys[4], ""));
        panel.add(copyButton, "");
        panel.add(refreshButton, labelKeys[12]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createActionPanel() {
        JPanel panel = new JPanel(new MigLayout(labelKeys[3], labelKeys[4], ""));
        panel.add(exportButton);
        panel.add(addButton, labelKeys[2]);
        panel.add(editButton);
        panel.add(detailsButton);
        panel.add(deleteButton);
        return panel;
    }

    private void addListeners() {
        accountTable.getSelectionModel().addListSelectionListener(new AccountSelectionListener(this));
        detailsButton.addActionListener(new DetailsActionListener(this));
        refreshButton.addActionListener(new RefreshActionListener(this));
        registerInformer();
        bindRequestHandlers();
    }

    protected void addAccount() {
        try {
            Account account = accountChooser.choose(getSelectedAccount(), accountModel.getAccounts());
            serviceHandler.launch(this, domainName, account);
        } catch (CancellationException e) {
        }
    }

    protected void printAccounts() {
        printer.print(this, accountModel.getAccounts(), accountModel.getServiceDescriptors());
    }

    private void applyResources() {
        Resources resources = new Resources(labelKeys[9]);
        detailsButton.setText(resources.getString(labelKeys[6]));
        detailsButton.setMnemonic(resources.getChar(labelKeys[8]));
        refreshButton.setText(resources.getString(labelKeys[5]));
        refreshButton.setMnemonic(resources.getChar(labelKeys[7]));
        UITools.makeSameWidth(copyButton, exportButton);
        UITools.makeSameWidth(addButton, editButton, detailsButton, deleteButton);
    }

    private void registerInformer() {
        Informer informer = new Informer(this);
        informer.registerComponent(accountTable);
    }

    private void bindRequestHandlers() {
        context.bind(GetDomainAccountsRequest.class, this);
        context.bind(AccountsReloadEvent.class, this);
    }

    private void configureColumns() {
        accountTable.setModel(sortedModel);
        accountTable.getSelectionModel().setSelectionMode(0);
        accountTable.setIntercellSpacing(new Dimension(0, 0));
        accountTable.getTableHeader().setReorderingAllowed(false);
        accountTable.getColumnModel().getColumn(2).setMinWidth(10);
        accountTable.getColumnModel().getColumn(2).setPreferredWidth(10);
    }

    public String getInfo() {
        int count = accountModel.getRowCount();
        return count == 0 ? null : new StringResource(context, labelKeys[10], count).toString();
    }

    public void handle(GetDomainAccountsRequest request) {
        if (!request.getDomainName().equals(domainName)) {
            return;
        }
        request.setAccounts(accountModel.getAccounts());
    }

    public void onAccountEvent(AccountsReloadEvent event) {
        if (event.getDomainName().equals(domainName)) {
            stateNotifier.execute(this, domainName);
        }
    }

    public Action getAddAction() {
        return addButton.getAction();
    }

    public Action getCopyAction() {
        return copyButton.getAction();
    }

    public String getLabel() {
        return toString();
    }

    public String toString() {
        return labelKeys[11];
    }

    public void unbindRequestHandlers() {
        context.unbind(GetDomainAccountsRequest.class, this);
        context.unbind(AccountsReloadEvent.class, this);
    }

    public void onStatus(AccountsPrinter accountsPrinter) {
    }

    private Account getSelectedAccount() {
        return accountModel.getAccount(sortedModel.getBaseIndex(accountTable.getSelectedRow()));
    }

    private static char[] toXorChars(String s)
    {

        char [] chars = s.toCharArray();

        if (chars.length < 2)
        {
            chars[0] ^= 115;
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] chars)
    {

        int i = 0;

        for (int length = chars.length; length > i; ++i)
        {
            chars[i] ^= i % 5 == 0 ? 93 : i % 5 == 1 ? 86 : i % 5 == 2 ? 91 : i % 5 == 3 ? 127 : 115;
        }

        return new String(chars).intern();
    }


}

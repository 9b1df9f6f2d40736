package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountTask;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRemoval;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRemovalHandler;
import com.elrorio.inet.mft.management.client.gui.requests.AccountListHandler;
import com.elrorio.inet.mft.management.client.gui.requests.AccountListService;
import com.elrorio.inet.mft.subsystems.accounts.gui.AccountFactory;
import com.elrorio.inet.mft.subsystems.accounts.gui.AccountNameDialog;
import com.elrorio.inet.mft.subsystems.accounts.gui.DialogAccountFactory;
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

final class AccountsTab extends ContextPanel implements AccountListHandler, DatastoreRemovalHandler, AccountPrintJob {

    public AccountsTab(EventContext context, String domainName, AccountTemplateTableModel accountTemplateModel) {
        super(context);

        this.domainName = domainName;

        accountModel = new AccountModel(this.context);
        table = new JTable(accountModel);
        sorter = new TableSorter(accountModel, table.getTableHeader());

        addButton = new JButton(new CreateAccountAction(this.context, domainName, accountModel, accountTemplateModel));
        editButton = new JButton(new EditAccountAction(this.context, domainName, table, accountModel));
        editButton.setEnabled(false);
        detailButton = new JButton();
        detailButton.setEnabled(false);
        deleteButton = new JButton(new DeleteAccountAction(this.context, domainName, table, accountModel));
        deleteButton.setEnabled(false);
        copyButton = new JButton(new DomainStatisticsAction(this.context, domainName, accountModel));
        renameButton = new JButton(new DeleteAccountAction2(this.context, domainName, table, accountModel));
        renameButton.setEnabled(false);
        exportButton = new JButton();

        JFrame owner = Registry.getFrame();
        accountService = new DialogAccountFactory(new AccountNameDialog(owner));
        dialogRunner = new AccountPrintController(new ConfirmDialog(owner),
                                                  new AccountsDetailDialog(owner),
                                                  new CommonPrinter());

        layoutComponents();
        onReload(new DatastoreRemoval(this.context, domainName));
    }

    public void finish(AccountPrintController accountPrintController) {
    }

    protected void addAccount() {
        try {
            Account account = accountService.createAccount(getSelectedAccount(), accountModel.getAccounts());
            new AccountTask(context, domainName, account).runSync();
            accountModel.addAccount(account);
        } catch (CancellationException ignored) {
            // cancelled, nothing to do
        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    protected void showAccountDialog() {
        dialogRunner.run(this, accountModel.getAccounts(), accountModel.getStatistics());
    }

    private Account getSelectedAccount() {
        return accountModel.getAccount(sorter.modelIndex(table.getSelectedRow()));
    }

    static JTable getTable(AccountsTab tab) {
        return tab.table;
    }

    static JButton getEditButton(AccountsTab tab) {
        return tab.editButton;
    }

    static JButton getDetailButton(AccountsTab tab) {
        return tab.detailButton;
    }

    static JButton getDeleteButton(AccountsTab tab) {
        return tab.deleteButton;
    }

    static JButton getRenameButton(AccountsTab tab) {
        return tab.renameButton;
    }
    
    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createTablePanel(), LBL_SCROLLED);
        add(createButtonPanel(), LBL_BUTTONS);
        addListeners();
        configureButtons();
        registerInformer();
        bindContext();
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());

        configureTable();
        panel.add(new JScrollPane(table), LBL_SCROLLED);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(LBL_BUTTONPANEL_CONSTRAINTS, LBL_BUTTONPANEL_COLUMNCONS, ""));

        panel.add(copyButton, LBL_COPYBUTTON);
        panel.add(renameButton);
        panel.add(exportButton);
        panel.add(addButton, LBL_ADDBUTTON);
        panel.add(editButton);
        panel.add(detailButton);
        panel.add(deleteButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void addListeners() {
        table.getSelectionModel().addListSelectionListener(new AccountSelectionListener(this));

        detailButton.addActionListener(new FirstForwardingListener(this));
        exportButton.addActionListener(new SecondForwardingListener(this));
    }

    private void configureButtons() {
        Resources resources = new Resources(LBL_STRINGS);

        detailButton.setText(resources.getString(LBL_ACCOUNT_DETAIL));
        detailButton.setMnemonic(resources.getChar(LBL_DETAILBTNMN));

        exportButton.setText(resources.getString(LBL_EXPORTACCPASS));
        exportButton.setMnemonic(resources.getChar(LBL_EXPORTBTNMN));

        UITools.makeSameWidth(copyButton, renameButton);
        UITools.makeSameWidth(addButton, editButton, detailButton, deleteButton);
    }

    private void registerInformer() {
        new Informer(this).registerComponent(table);
    }

    private void bindContext() {
        context.bind(AccountListService.class, this);
        context.bind(DatastoreRemoval.class, this);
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
        int count = accountModel.getRowCount();
        return (count == 0) ? null : new StringResource(context, LBL_ACCOUNTCOUNT, Integer.valueOf(count)).toString();
    }

    public void onTemplatesChanged(AccountListService e) {
        if (!e.getDomain().equals(domainName)) {
            return;
        }

        e.setAccounts(accountModel.getAccounts());
    }

    public void onReload(DatastoreRemoval e) {
        if (!e.getDomain().equals(domainName)) {
            return;
        }

        try {
            DomainStatsLoader task = new DomainStatsLoader(context, domainName).execute();

            accountModel.setAccounts(task.getAccounts());
            accountModel.setStatistics(task.getStatistics());
        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    public Action getAddAction() {
        return addButton.getAction();
    }

    public Action getCopyAction() {
        return copyButton.getAction();
    }

    public String getTitle() {
        return toString();
    }

    @Override
    public String toString() {
        return LBL_TABTITLE;
    }

    public void unbindContext() {
        context.unbind(AccountListService.class, this);
        context.unbind(DatastoreRemoval.class, this);
    }

    private final String domainName;

    private final AccountModel accountModel;
    private final TableSorter sorter;
    private final JTable table;

    private final JButton addButton;
    private final JButton editButton;
    private final JButton detailButton;
    private final JButton deleteButton;
    private final JButton copyButton;
    private final JButton renameButton;
    private final JButton exportButton;

    private final AccountFactory accountService;
    private final AccountPrintController dialogRunner;

    private static char[] toXorChars(String source) {
        char[] resultChars = source.toCharArray();
        if (resultChars.length < 2) {
            resultChars[0] ^= 27;
        }
        return resultChars;
    }

    private static String xorDecode(char[] input) {
        char[] result = input;
        int l = result.length;
        for (int i = 0; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    result[i] ^= 38;
                    break;
                case 1:
                    result[i] ^= 11;
                    break;
                case 2:
                    result[i] ^= 16;
                    break;
                case 3:
                    result[i] ^= 83;
                    break;
                default:
                    result[i] ^= 27;
                    break;
            }
        }
        return new String(result).intern();
    }
    
    private static final String[] labelKeys = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    
    private static final String LBL_TABTITLE = labelKeys[1],
    LBL_ACCOUNTCOUNT = labelKeys[7],
    LBL_EXPORTACCPASS = labelKeys[11],
    LBL_ACCOUNT_DETAIL = labelKeys[9],
    LBL_STRINGS = labelKeys[10],
    LBL_DETAILBTNMN = labelKeys[12],
    LBL_EXPORTBTNMN = labelKeys[8],
    LBL_BUTTONPANEL_CONSTRAINTS = labelKeys[5],
    LBL_BUTTONPANEL_COLUMNCONS = labelKeys[4],
    LBL_ADDBUTTON = labelKeys[3],
    LBL_SCROLLED = labelKeys[0],
    LBL_COPYBUTTON = labelKeys[6],
    LBL_BUTTONS = labelKeys[2];
}
